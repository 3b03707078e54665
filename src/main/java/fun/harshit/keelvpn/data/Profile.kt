package `fun`.harshit.keelvpn.data

import java.time.LocalDateTime
import kotlinx.serialization.Serializable

/**
 * A named routing profile: [mode] is [MODE_ONLY] or [MODE_EXCEPT], [apps] the package names the
 * mode applies to, and [schedule] the weekly window in which it becomes active on its own.
 */
@Serializable
data class Profile(
    val name: String,
    val mode: String = MODE_EXCEPT,
    val apps: Set<String> = emptySet(),
    val schedule: Schedule = Schedule(),
)

/**
 * A weekly window: minutes since midnight [startMin] to [endMin] on the [days] mask (bit 0 is
 * Monday, bit 6 Sunday). A window whose end is before its start runs past midnight, and its
 * early-morning part belongs to the day it started on.
 */
@Serializable
data class Schedule(
    val enabled: Boolean = false,
    val startMin: Int = 9 * 60,
    val endMin: Int = 17 * 60,
    val days: Int = 0b0011111,
) {
    fun matches(now: LocalDateTime): Boolean {
        if (!enabled) return false
        val min = now.hour * 60 + now.minute
        val day = now.dayOfWeek.value - 1
        fun on(d: Int) = days and (1 shl ((d + 7) % 7)) != 0
        return if (startMin <= endMin) on(day) && min >= startMin && min < endMin
        else (on(day) && min >= startMin) || (on(day - 1) && min < endMin)
    }
}
