// Replaces com.wireguard.android.backend.Statistics of the WireGuard Android library (not on Maven Central).
package com.wireguard.android.backend;

import com.wireguard.crypto.Key;
import java.util.HashMap;
import java.util.Map;

/** Per-peer transfer counters and handshake times of a tunnel. */
public class Statistics {
    public record PeerStats(long rxBytes, long txBytes, long latestHandshakeEpochMillis) { }

    private final Map<Key, PeerStats> stats = new HashMap<>();

    void add(Key key, long rx, long tx, long latestHandshakeEpochMillis) {
        stats.put(key, new PeerStats(rx, tx, latestHandshakeEpochMillis));
    }

    /** Null when the tunnel has no such peer. */
    public PeerStats peer(Key key) { return stats.get(key); }

    public long totalRx() { return stats.values().stream().mapToLong(PeerStats::rxBytes).sum(); }

    public long totalTx() { return stats.values().stream().mapToLong(PeerStats::txBytes).sum(); }
}
