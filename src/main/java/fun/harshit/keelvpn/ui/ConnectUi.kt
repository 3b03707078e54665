package `fun`.harshit.keelvpn.ui

import `fun`.harshit.keelvpn.vpn.Phase

/**
 * Everything the Connect screen draws.
 */
class ConnectUi(
    phase: Phase, endpoint: String,
    profile: String, error: String,
    uptime: String = "",
    handshake: String = "",
    down: String = "",
    up: String = ""
) {
    /** Tunnel phase. */
    val phase: Phase = phase

    /** Active endpoint for the status line. */
    val endpoint: String = endpoint

    /** Profile name. */
    val profile: String = profile

    /** Error message shown in the error notice. */
    val error: String = error

    /** Live tunnel figures, pre-formatted (empty by default). */
    val uptime: String = uptime
    /**
     * Like uptime, these are display-ready strings. They stay empty unless the caller supplies
     * them, so callers without live figures can leave them out.
     */
    val handshake: String = handshake
    val down: String = down
    val up: String = up
}
