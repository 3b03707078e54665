package `fun`.harshit.keelvpn.vpn

import android.content.Context
import android.content.Intent
import android.net.VpnService
import `fun`.harshit.keelvpn.data.VpnStore

/**
 * The one place connect/disconnect happen, so every caller behaves identically and respects user
 * consent.
 */
object VpnControl {

    /**
     * Bring the tunnel up. Returns null on success, otherwise a human-readable reason.
     *
     * [auto] is recorded as [VpnStore.autoStarted].
     */
    fun connect(ctx: Context, auto: Boolean = false): String? {
        // All checks run before any state is changed, so a refused connect leaves the pause and
        // autoStarted untouched.
        if (!VpnStore.hasConfig()) {
            return "No server is set up yet. Open Keel VPN and enrol or import a config."
        }
        if (!VpnStore.settings.value.consented) {
            return "Open Keel VPN and tap Connect once: the tunnel is never switched on before you agree."
        }
        // A non-null intent from prepare() means the VPN permission is not granted yet.
        if (VpnService.prepare(ctx) != null) {
            return "Android still needs your VPN permission. Open Keel VPN and tap Connect."
        }
        // Connecting lifts any per-network pause.
        VpnStore.pausedKey = null
        VpnStore.autoStarted = auto
        return if (TunnelService.start(ctx, TunnelService.ACTION_CONNECT)) null
               else (VpnStore.lastError ?: "Android did not allow the start.")
    }

    /** The system consent intent to launch before connecting, or null when already granted. */
    fun consentIntent(ctx: Context): Intent? = VpnService.prepare(ctx)

    /**
     * Take the tunnel down. [byUser] pauses the auto-connect for the current network.
     */
    fun disconnect(ctx: Context, byUser: Boolean = true) {
        // Only user disconnects record a pause; other disconnects leave it as it was.
        if (byUser) VpnStore.pausedKey = Rules.networkKey(ctx)
        VpnStore.autoStarted = false
        // The loop exits when desired is false, so clearing it here stops reconnect supervision
        // even if the disconnect start below is refused.
        VpnStore.desired = false
        TunnelService.start(ctx, TunnelService.ACTION_DISCONNECT)
    }
}
