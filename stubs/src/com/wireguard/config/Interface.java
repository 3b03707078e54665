// Replaces com.wireguard.config.Interface of the WireGuard Android library (not on Maven Central).
package com.wireguard.config;

import com.wireguard.crypto.KeyPair;
import java.net.InetAddress;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

/** The [Interface] section: this device's key, addresses, DNS, MTU and per-app routing. */
public final class Interface {
    private final KeyPair keyPair;
    private final Set<InetNetwork> addresses;
    private final Set<InetAddress> dnsServers;
    private final Integer mtu;
    private final Set<String> includedApplications;
    private final Set<String> excludedApplications;

    private Interface(Builder b) {
        keyPair = b.keyPair;
        addresses = b.addresses;
        dnsServers = b.dnsServers;
        mtu = b.mtu;
        includedApplications = b.included;
        excludedApplications = b.excluded;
    }

    public KeyPair getKeyPair() { return keyPair; }

    public Set<InetNetwork> getAddresses() { return addresses; }

    public Set<InetAddress> getDnsServers() { return dnsServers; }

    public Optional<Integer> getMtu() { return Optional.ofNullable(mtu); }

    public Set<String> getIncludedApplications() { return includedApplications; }

    public Set<String> getExcludedApplications() { return excludedApplications; }

    public static final class Builder {
        private KeyPair keyPair;
        private final Set<InetNetwork> addresses = new LinkedHashSet<>();
        private final Set<InetAddress> dnsServers = new LinkedHashSet<>();
        private Integer mtu;
        private final Set<String> included = new LinkedHashSet<>();
        private final Set<String> excluded = new LinkedHashSet<>();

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

        public Builder setMtu(int mtu) {
            this.mtu = mtu;
            return this;
        }

        public Builder includeApplications(Collection<String> apps) {
            included.addAll(apps);
            return this;
        }

        public Builder excludeApplications(Collection<String> apps) {
            excluded.addAll(apps);
            return this;
        }

        public Interface build() throws BadConfigException {
            if (keyPair == null) throw new BadConfigException("The [Interface] has no PrivateKey.");
            return new Interface(this);
        }
    }
}
