// Replaces com.wireguard.config.Config of the WireGuard Android library (not on Maven Central):
// wg-quick .conf parsing and the builder.
package com.wireguard.config;

import com.wireguard.crypto.Key;
import com.wireguard.crypto.KeyFormatException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** A whole tunnel config: one [Interface] and its [Peer]s. */
public final class Config {
    private final Interface iface;
    private final List<Peer> peers;

    private Config(Builder b) {
        iface = b.iface;
        peers = b.peers;
    }

    public Interface getInterface() { return iface; }

    public List<Peer> getPeers() { return peers; }

    /** Reads a wg-quick .conf; keys are case-insensitive, "#" starts a comment. */
    public static Config parse(InputStream stream) throws IOException, BadConfigException {
        Builder config = new Builder();
        Interface.Builder iface = null;
        Peer.Builder peer = null;
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            int hash = line.indexOf('#');
            line = (hash < 0 ? line : line.substring(0, hash)).trim();
            if (line.isEmpty()) continue;
            if (line.startsWith("[")) {
                if (peer != null) config.addPeer(peer.build());
                peer = null;
                if (line.equalsIgnoreCase("[Peer]")) peer = new Peer.Builder();
                else if (!line.equalsIgnoreCase("[Interface]")) throw new BadConfigException("Unknown section " + line);
                else if (iface == null) iface = new Interface.Builder();
                continue;
            }
            int eq = line.indexOf('=');
            if (eq < 0 || (peer == null && iface == null)) throw new BadConfigException("Unexpected line: " + line);
            String k = line.substring(0, eq).trim().toLowerCase(Locale.ROOT);
            String v = line.substring(eq + 1).trim();
            if (peer != null) {
                switch (k) {
                    case "publickey" -> peer.parsePublicKey(v);
                    case "presharedkey" -> peer.setPreSharedKey(key("PresharedKey", v));
                    case "allowedips" -> peer.parseAllowedIPs(v);
                    case "endpoint" -> peer.parseEndpoint(v);
                    case "persistentkeepalive" -> peer.setPersistentKeepalive(num("PersistentKeepalive", v));
                    default -> throw new BadConfigException("Unknown [Peer] key " + k);
                }
            } else {
                switch (k) {
                    case "privatekey" -> iface.parsePrivateKey(v);
                    case "address" -> iface.parseAddresses(v);
                    case "dns" -> iface.parseDnsServers(v);
                    case "mtu" -> iface.setMtu(num("MTU", v));
                    // ListenPort is accepted here and its value dropped, while the library's
                    // Interface keeps it as the listen port.
                    case "listenport" -> { }
                    // IncludedApplications and ExcludedApplications end here as unknown keys in
                    // this stub, while the library's parser reads them into the interface's app
                    // lists.
                    default -> throw new BadConfigException("Unknown [Interface] key " + k);
                }
            }
        }
        if (peer != null) config.addPeer(peer.build());
        if (iface == null) throw new BadConfigException("The file has no [Interface] section.");
        return config.setInterface(iface.build()).build();
    }

    static Key key(String name, String s) throws BadConfigException {
        try {
            return Key.fromBase64(s);
        } catch (KeyFormatException e) {
            throw new BadConfigException("Bad " + name + ": " + e.getMessage());
        }
    }

    static int num(String name, String s) throws BadConfigException {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new BadConfigException("Bad " + name + ": " + s);
        }
    }

    /** The non-blank items of a comma list, trimmed. */
    static List<String> list(String s) {
        return Arrays.stream(s.split(",")).map(String::trim).filter(x -> !x.isEmpty()).toList();
    }

    public static final class Builder {
        private Interface iface;
        private final List<Peer> peers = new ArrayList<>();

        public Builder setInterface(Interface iface) {
            this.iface = iface;
            return this;
        }

        public Builder addPeer(Peer peer) {
            peers.add(peer);
            return this;
        }

        public Config build() throws BadConfigException {
            if (iface == null) throw new BadConfigException("The config has no [Interface].");
            return new Config(this);
        }
    }
}
