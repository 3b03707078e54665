package `fun`.harshit.keelvpn.vpn

import com.wireguard.android.backend.Tunnel
import `fun`.harshit.keelvpn.data.VpnStore
import kotlinx.coroutines.flow.update

/**
 * The library's handle for our tunnel. It is how we hear the backend change state.
 */
class TunnelListener : Tunnel {

    /**
     * Same text as TunnelManager's NAME.
     */
    override fun getName(): String = "keelvpn"

    override fun onStateChange(newState: Tunnel.State) {
        if (newState == Tunnel.State.DOWN) {
            TunnelManager.ui.update {
                // Only an On tunnel changes. VpnStore.desired decides between Reconnecting and
                // Off.
                if (it.phase == Phase.On) {
                    it.copy(phase = if (VpnStore.desired) Phase.Reconnecting else Phase.Off)
                } else it
            }
        }
    }
}
