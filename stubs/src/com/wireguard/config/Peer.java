// Replaces com.wireguard.config.Peer of the WireGuard Android library (not on Maven Central).
package com.wireguard.config;

import com.wireguard.crypto.Key;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

/** A [Peer] section: the other end's key, endpoint and the networks routed to it. */
public final class Peer {
    private final Key publicKey;
    private final Key preSharedKey;
    private final InetEndpoint endpoint;
    private final Set<InetNetwork> allowedIps;
    private final Integer persistentKeepalive;

    private Peer(Builder b) {
        publicKey = b.publicKey;
        preSharedKey = b.preSharedKey;
        endpoint = b.endpoint;
        allowedIps = b.allowedIps;
        persistentKeepalive = b.persistentKeepalive;
    }

    public Key getPublicKey() { return publicKey; }

    public Optional<Key> getPreSharedKey() { return Optional.ofNullable(preSharedKey); }

    public Optional<InetEndpoint> getEndpoint() { return Optional.ofNullable(endpoint); }

    public Set<InetNetwork> getAllowedIps() { return allowedIps; }

    public Optional<Integer> getPersistentKeepalive() { return Optional.ofNullable(persistentKeepalive); }

    public static final class Builder {
        private Key publicKey;
        private Key preSharedKey;
        private InetEndpoint endpoint;
        private final Set<InetNetwork> allowedIps = new LinkedHashSet<>();
        private Integer persistentKeepalive;

        public Builder parsePublicKey(String key) throws BadConfigException { return setPublicKey(Config.key("PublicKey", key)); }

        public Builder setPublicKey(Key key) {
            publicKey = key;
            return this;
        }

        public Builder setPreSharedKey(Key key) {
            preSharedKey = key;
            return this;
        }

        public Builder parseEndpoint(String endpoint) throws BadConfigException {
            this.endpoint = InetEndpoint.parse(endpoint);
            return this;
        }

        public Builder parseAllowedIPs(String list) throws BadConfigException {
            for (String a : Config.list(list)) allowedIps.add(InetNetwork.parse(a));
            return this;
        }

        /**
         * Any int is kept here; the library's builder refuses values outside 0 to 65535 and treats
         * 0 as no keepalive.
         */
        public Builder setPersistentKeepalive(int seconds) {
            persistentKeepalive = seconds;
            return this;
        }

        public Peer build() throws BadConfigException {
            if (publicKey == null) throw new BadConfigException("A [Peer] has no PublicKey.");
            return new Peer(this);
        }
    }
}
