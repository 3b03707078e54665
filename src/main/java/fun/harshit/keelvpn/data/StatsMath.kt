package `fun`.harshit.keelvpn.data

import java.util.Locale

/**
 * Pure helpers for stats bars and percentages. Every function here is
 * total: it never throws and always returns a value in range.
 */
object StatsMath {

    /** Clamp [v] into `[0f, 1f]`; NaN collapses to 0 so a bad count can't poison a bar. */
    private fun clamp01(v: Double): Float =
        if (v.isNaN()) 0f else v.coerceIn(0.0, 1.0).toFloat()

    /**
     * Fill fraction for one bar: [count] as a share of [max].
     * A non-positive [max] renders an empty bar rather than dividing by zero.
     */
    fun barFraction(count: Long, max: Long): Float {
        // A non-positive max would divide by zero or flip the sign, so it maps to an empty bar.
        if (max <= 0L) return 0f
        // Negative counts floor at 0, and a count above max fills the bar, e.g. 150 of 100 gives
        // 1.0.
        return clamp01(count.coerceAtLeast(0L).toDouble() / max.toDouble())
    }

    /** Blocked share of a group's traffic, as a 0..1 fraction (0 for an idle group). */
    fun blockedShare(blocked: Long, queries: Long): Float {
        if (queries <= 0L) return 0f
        return clamp01(blocked.coerceAtLeast(0L).toDouble() / queries.toDouble())
    }

    /** Max across the counts, floored at 1 so every bar has a denominator. */
    fun maxCount(counts: List<Long>): Long = (counts.maxOrNull() ?: 1L).coerceAtLeast(1L)

    /** Format a 0..1 share as a one-decimal percent, e.g. `0.0712` → `"7.1%"`. */
    fun percentText(share: Float): String {
        val s = if (share.isNaN()) 0f else share.coerceIn(0f, 1f)
        // Locale.US keeps the decimal point a dot on every device; "%%" prints a literal percent
        // sign.
        return String.format(Locale.US, "%.1f%%", s * 100f)
    }
}
