// Replaces com.wireguard.config.InetNetwork of the WireGuard Android library (not on Maven Central).
package com.wireguard.config;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/** An IP address with a prefix length, written "addr/prefix". */
public final class InetNetwork {
    private final String address;
    private final int mask;

    private InetNetwork(String address, int mask) {
        this.address = address;
        this.mask = mask;
    }

    /** Parses "addr/prefix"; a bare address gets the full prefix. */
    public static InetNetwork parse(String s) throws BadConfigException {
        int slash = s.indexOf('/');
        String text = (slash < 0 ? s : s.substring(0, slash)).trim();
        int max = parseAddress(text) instanceof Inet4Address ? 32 : 128;
        int mask = -1;
        try {
            mask = slash < 0 ? max : Integer.parseInt(s.substring(slash + 1).trim());
        } catch (NumberFormatException ignored) { }
        if (mask < 0 || mask > max) throw new BadConfigException("Bad prefix length: " + s);
        return new InetNetwork(text, mask);
    }

    /** An IP literal only; a host name is refused before any DNS lookup could happen. */
    static InetAddress parseAddress(String s) throws BadConfigException {
        String t = s.trim();
        boolean v4 = t.matches("(\\d{1,3}\\.){3}\\d{1,3}");
        for (String octet : v4 ? t.split("\\.") : new String[0]) v4 &= Integer.parseInt(octet) < 256;
        if (v4 || t.matches("[0-9a-fA-F:.]*:[0-9a-fA-F:.]*")) {
            try {
                return InetAddress.getByName(t);
            } catch (UnknownHostException ignored) { }
        }
        throw new BadConfigException("Not an IP address: " + s);
    }

    @Override public String toString() { return address + "/" + mask; }
}
