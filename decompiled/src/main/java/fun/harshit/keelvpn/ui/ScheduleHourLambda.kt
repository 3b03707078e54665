/*
 * Shows the start and end of a schedule as two hour rows, "From" and "Until". Each row reads whole
 * hours from a minute field and reports a picked hour back to onSch as a new Schedule copy. Both
 * callbacks capture the schedule they were built from, so each one is rebuilt when onSch or the
 * schedule changes.
 */
package `fun`.harshit.keelvpn.ui

import G1.H_2
import `fun`.harshit.keelvpn.data.Schedule

internal class ScheduleHourLambda(private val schedule: Schedule, private val onSch: T1.c_2) : T1.e_2 {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        this.invoke(p1 as K.m_2, (p2 as Number).toInt())
        return H_2.a
    }

    fun invoke(m: K.m_2, i: Int) {
        val sch = schedule
        if ((i and 3) == 2) {
            val skippingComposer = m as K.q_2
            if (skippingComposer.x()) {
                skippingComposer.L()
                return
            }
        }
        // Minutes are truncated to the hour: startMin 90 shows as hour 1. Picking 2 then stores
        // startMin 120, which drops the leftover minutes.
        val startHour = sch.startMin / 60
        val composer = m as K.q_2
        composer.Q(-1330177459)
        val startChanged = composer.f(onSch) or composer.f(sch)
        val startCallback = onSch
        var start = composer.G()
        val empty = K.l_2.b
        if (startChanged || start === empty) {
            start = object : T1.c_2 {
                override fun invoke(p: Any?): Any? = updateStartHour(startCallback, sch, (p as Number).toInt())
            }
            composer.a0(start)
        }
        val onStart = start as T1.c_2
        composer.p(false)
        AppsScreenKt.HourRow("From", startHour, onStart, composer, 6)
        // The same truncation applies here: endMin 1439 shows as hour 23.
        val endHour = sch.endMin / 60
        composer.Q(-1330174581)
        val endChanged = composer.f(onSch) or composer.f(sch)
        val endCallback = onSch
        var end = composer.G()
        if (endChanged || end === empty) {
            end = object : T1.c_2 {
                override fun invoke(p: Any?): Any? = updateEndHour(endCallback, sch, (p as Number).toInt())
            }
            composer.a0(end)
        }
        val onEnd = end as T1.c_2
        composer.p(false)
        AppsScreenKt.HourRow("Until", endHour, onEnd, composer, 6)
    }

    companion object {
        /**
         * Only the chosen field changes, and the other fields keep the values of the captured
         * schedule.
         */
        fun updateStartHour(c: T1.c_2, schedule: Schedule, i: Int): H_2 {
            c.invoke(schedule.copy(startMin = i * 60))
            return H_2.a
        }

        fun updateEndHour(c: T1.c_2, schedule: Schedule, i: Int): H_2 {
            c.invoke(schedule.copy(endMin = i * 60))
            return H_2.a
        }
    }
}
