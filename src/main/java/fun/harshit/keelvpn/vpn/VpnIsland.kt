package `fun`.harshit.keelvpn.vpn

/** The tunnel's island card: its id, its toggle action, and which way a tap turns the tunnel. */
object VpnIsland {
    const val ID = "keelvpn"
    const val ACTION_TOGGLE = "toggle"

    enum class Toggle { CONNECT, DISCONNECT }

    fun tapIsToggle(id: String?, action: String?): Boolean = id == ID && action == ACTION_TOGGLE

    /** Off or failed connects; any other phase (up or on the way) disconnects. */
    fun toggleFor(phase: Phase): Toggle =
        if (phase == Phase.Off || phase == Phase.Error) Toggle.CONNECT else Toggle.DISCONNECT
}
