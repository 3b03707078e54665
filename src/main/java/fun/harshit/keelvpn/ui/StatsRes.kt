package `fun`.harshit.keelvpn.ui

import `fun`.harshit.keelvpn.data.ServerStats

/** One stats call's outcome: the stats, or a user-facing [error] message. */
class StatsRes(val stats: ServerStats?, val error: String?)
