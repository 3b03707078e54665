/*
 * Groups peer stats, today's query and block counts, and the top blocked domains.
 */
package `fun`.harshit.keelvpn.data

data class ServerStats(
    val peers: List<PeerStat>,
    val blockedToday: Long,
    val queriesToday: Long,
    val top: List<BlockedDomain>,
    val sample: Boolean
)
