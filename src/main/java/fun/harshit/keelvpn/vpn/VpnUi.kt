package `fun`.harshit.keelvpn.vpn

/**
 * The tunnel state the UI observes: [sinceMs] is when it came up, [rx]/[tx] the byte counters and
 * [handshakeMs] the latest handshake time (0 before the first).
 */
data class VpnUi(
    val phase: Phase = Phase.Off,
    val error: String? = null,
    val profile: String = "",
    val sinceMs: Long = 0L,
    val rx: Long = 0L,
    val tx: Long = 0L,
    val handshakeMs: Long = 0L,
)
