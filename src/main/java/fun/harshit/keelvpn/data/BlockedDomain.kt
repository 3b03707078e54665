package `fun`.harshit.keelvpn.data

/** A blocked domain together with its count. */
data class BlockedDomain(val domain: String, val count: Long)
