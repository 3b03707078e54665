package `fun`.harshit.keelvpn.vpn

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Handles a tap on the island card's action. Only taps that [VpnIsland.tapIsToggle] recognises
 * as the VPN toggle act: the tunnel is then connected or disconnected depending on its current
 * phase. Any failure is ignored.
 */
class IslandTapReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Either extra may be null and is passed on as is.
        if (!VpnIsland.tapIsToggle(
                intent.getStringExtra("id"),
                intent.getStringExtra("action"),
            )
        ) return
        // Nothing may escape onReceive, because an uncaught exception there would crash the app
        // process.
        try {
            // The phase at tap time picks the direction, so the same tap connects or disconnects.
            when (VpnIsland.toggleFor(TunnelManager.ui.value.phase)) {
                VpnIsland.Toggle.DISCONNECT -> VpnControl.disconnect(context)
                VpnIsland.Toggle.CONNECT -> VpnControl.connect(context)
            }
        } catch (_: Throwable) {
            // Nothing to report from a receiver.
        }
    }
}
