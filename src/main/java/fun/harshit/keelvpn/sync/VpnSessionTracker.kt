package `fun`.harshit.keelvpn.sync

/** Tracks session start/end across a persistent key-value store and returns
 *  the sync records to log for each state change. */
class VpnSessionTracker(private val store: MutableMap<String, String>) {

    /**
     * A missing or unparsable value reads as 0, so a "start" of 0 means no open session.
     */
    private fun long(k: String): Long = store[k]?.toLongOrNull() ?: 0L

    /** Called while connected and once on disconnect. Returns events to log. */
    fun update(
        open: Boolean, sinceMs: Long, rx: Long, tx: Long,
        profile: String, server: String, peer: String, now: Long
    ): List<SyncRec> {
        val hadSession = long("start") > 0
        if (open && !hadSession) {
            // The start time is both the session id and the record ts.
            val s = if (sinceMs > 0) sinceMs else now
            store["start"] = "$s"; store["profile"] = profile; store["rx"] = "$rx"; store["tx"] = "$tx"; store["lastSave"] = "$now"
            return listOf(VpnRecs.sessionStarted(s, s, profile, server, peer))
        }
        if (open && hadSession) {
            // Zero counters never overwrite the last stored totals.
            if (rx > 0 || tx > 0) { store["rx"] = "$rx"; store["tx"] = "$tx" }
            if (now - long("lastSave") > 60_000L) { store["lastSave"] = "$now" }
            return emptyList()
        }
        if (!open && hadSession) {
            val start = long("start")
            val rec = VpnRecs.sessionEnded(
                start, now, store["profile"] ?: "", server, peer,
                ((now - start) / 1000).coerceAtLeast(0L), long("rx"), long("tx")
            )
            // Clearing these keys lets the next open call start a new session.
            for (k in listOf("start", "profile", "rx", "tx", "lastSave")) store.remove(k)
            return listOf(rec)
        }
        return emptyList()
    }
}
