package `fun`.harshit.keelvpn.vpn

/** Size/duration formatting. */
object Fmt {
    /** A duration in ms as compact elapsed time: 45s, 3m 20s, 2h 5m, 4d 7h. */
    fun age(ms: Long): String {
        // Negative input clamps to 0s and sub-second remainders are dropped: 200_000 ms is 200 s,
        // shown as "3m 20s".
        val s = ms.coerceAtLeast(0L) / 1000
        return when {
            s < 60 -> "${s}s"
            s < 3600 -> "${s / 60}m ${s % 60}s"
            s < 86_400 -> "${s / 3600}h ${s % 3600 / 60}m"
            else -> "${s / 86_400}d ${s % 86_400 / 3600}h"
        }
    }

    /** A byte count as a binary-scaled size: 512 B, 3.4 KB, 12.0 MB, 1.20 GB. */
    fun bytes(raw: Long): String {
        // Negative counts show as "0 B". For example, 3_500 is 3.418 KB, shown as "3.4 KB". The
        // default locale sets the decimal separator.
        val b = raw.coerceAtLeast(0L)
        return when {
            b < 1024 -> "$b B"
            b < 1024 * 1024 -> "%.1f KB".format(b / 1024.0)
            b < 1024L * 1024 * 1024 -> "%.1f MB".format(b / (1024.0 * 1024))
            else -> "%.2f GB".format(b / (1024.0 * 1024 * 1024))
        }
    }
}
