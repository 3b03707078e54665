// Stand-in for the WireGuard engine (a device part): keeps tunnel state, moves no packets.
// Replaces com.wireguard.android.backend.GoBackend of the WireGuard Android library.
package com.wireguard.android.backend;

import android.content.Context;
import android.net.VpnService;
import com.wireguard.config.Config;
import com.wireguard.config.Peer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GoBackend {
    private final Context context;
    /** The config of each tunnel that is up. */
    private final Map<Tunnel, Config> running = new ConcurrentHashMap<>();

    public GoBackend(Context context) { this.context = context; }

    public String getVersion() { return "stand-in engine (moves no packets)"; }

    public Tunnel.State getState(Tunnel tunnel) { return running.containsKey(tunnel) ? Tunnel.State.UP : Tunnel.State.DOWN; }

    /** One entry per configured peer; nothing moves, so the counters and handshake stay 0. */
    public Statistics getStatistics(Tunnel tunnel) {
        Statistics stats = new Statistics();
        Config config = running.get(tunnel);
        if (config != null) for (Peer p : config.getPeers()) stats.add(p.getPublicKey(), 0, 0, 0);
        return stats;
    }

    public Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) throws BackendException {
        if (state == Tunnel.State.UP) {
            if (config == null) throw new BackendException(BackendException.Reason.TUNNEL_MISSING_CONFIG);
            if (VpnService.prepare(context) != null) throw new BackendException(BackendException.Reason.VPN_NOT_AUTHORIZED);
            running.put(tunnel, config);
        } else {
            running.remove(tunnel);
        }
        tunnel.onStateChange(state);
        return state;
    }
}
