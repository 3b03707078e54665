// Replaces com.wireguard.config.InetEndpoint of the WireGuard Android library (not on Maven Central).
package com.wireguard.config;

/** A peer's host and port: "host:port" or "[v6]:port". The host is not resolved here. */
public final class InetEndpoint {
    private final String host;
    private final int port;

    private InetEndpoint(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public static InetEndpoint parse(String s) throws BadConfigException {
        String t = s.trim();
        int colon = t.lastIndexOf(':');
        String host = colon < 0 ? "" : t.substring(0, colon);
        boolean bracketed = host.startsWith("[") && host.endsWith("]");
        if (bracketed) host = host.substring(1, host.length() - 1);
        int port = -1;
        try {
            port = Integer.parseInt(t.substring(colon + 1));
        } catch (NumberFormatException ignored) { }
        if (host.isEmpty() || host.matches(".*[\\s\\[\\]].*") || (!bracketed && host.contains(":")) || port < 1 || port > 65535) {
            throw new BadConfigException("Bad Endpoint: " + s);
        }
        return new InetEndpoint(host, port);
    }

    @Override public String toString() { return (host.contains(":") ? "[" + host + "]" : host) + ":" + port; }
}
