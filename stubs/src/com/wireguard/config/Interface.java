// Replaces com.wireguard.config.Interface of the WireGuard Android library (not on Maven Central).
package com.wireguard.config;

import com.wireguard.crypto.KeyPair;
import java.net.InetAddress;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

/** The [Interface] section: this device's key, addresses, DNS and MTU. */
public final class Interface {
    private final KeyPair keyPair;
    private final Set<InetNetwork> addresses;
    private final Set<InetAddress> dnsServers;
    private final Integer mtu;

    private Interface(Builder b) {
        keyPair = b.keyPair;
        addresses = b.addresses;
        dnsServers = b.dnsServers;
        mtu = b.mtu;
    }

    public KeyPair getKeyPair() { return keyPair; }

    public Set<InetNetwork> getAddresses() { return addresses; }

    public Set<InetAddress> getDnsServers() { return dnsServers; }

    public Optional<Integer> getMtu() { return Optional.ofNullable(mtu); }

    public static final class Builder {
        private KeyPair keyPair;
        private final Set<InetNetwork> addresses = new LinkedHashSet<>();
        private final Set<InetAddress> dnsServers = new LinkedHashSet<>();
        private Integer mtu;

        public Builder parsePrivateKey(String key) throws BadConfigException {
            keyPair = new KeyPair(Config.key("PrivateKey", key));
            return this;
        }

        public Builder parseAddresses(String list) throws BadConfigException {
            for (String a : Config.list(list)) addresses.add(InetNetwork.parse(a));
            return this;
        }

        public Builder parseDnsServers(String list) throws BadConfigException {
            for (String a : Config.list(list)) dnsServers.add(InetNetwork.parseAddress(a));
            return this;
        }

        /**
         * Any int is kept here; the library's builder refuses a negative MTU and treats 0 as none.
         */
        public Builder setMtu(int mtu) {
            this.mtu = mtu;
            return this;
        }

        /** Per-app routing is the engine's work; the stand-in engine routes no apps. */
        public Builder includeApplications(Collection<String> apps) { return this; }

        /**
         * The list is dropped here; the library's builder records these apps as excluded.
         */
        public Builder excludeApplications(Collection<String> apps) { return this; }

        public Interface build() throws BadConfigException {
            if (keyPair == null) throw new BadConfigException("The [Interface] has no PrivateKey.");
            return new Interface(this);
        }
    }
}
