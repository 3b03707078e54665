/*
 * Formats a one-line sync summary from counters and timestamps the caller passes in, and ago turns
 * an elapsed time into a compact unit string.
 */
package `fun`.harshit.keelvpn.sync

/**
 * Human-readable sync status line. Pure: the caller passes the current time.
 */
object SyncStatus {

    fun line(
        enabled: Boolean,
        hasToken: Boolean,
        queued: Int,
        sent: Long,
        failed: Long,
        lastUploadAt: Long,
        backfillPending: Boolean,
        now: Long,
    ): String {
        // A disabled sync hides every counter, even when there are queued or failed records.
        if (!enabled) return "Off. Nothing is sent."
        val parts = buildList {
            if (!hasToken) add("Waiting for the server token (open Study Home once)")
            add("$queued queued, $sent sent, $failed failed")
            add(if (lastUploadAt <= 0) "no upload yet" else "last upload ${ago(now - lastUploadAt)} ago")
            if (backfillPending) add("sending existing data")
        }
        return parts.joinToString(" · ")
    }

    fun ago(ms: Long): String {
        val sec = (ms / 1000).coerceAtLeast(0)
        return when {
            sec < 90 -> "${sec}s"
            sec < 90 * 60 -> "${sec / 60}m"
            // The units overlap on purpose: 5000 s is under 90 minutes, so it prints 83m, while
            // 7200 s prints 2h and 200000 s prints 2d.
            sec < 36 * 3600 -> "${sec / 3600}h"
            else -> "${sec / 86400}d"
        }
    }
}
