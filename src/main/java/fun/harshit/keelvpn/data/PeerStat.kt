package `fun`.harshit.keelvpn.data

/** Live stats for a tunnel. */
data class PeerStat(val name: String, val connected: Boolean, val bytesIn: Long, val bytesOut: Long, val lastHandshake: Long)
