/*
 * Shows a switch labelled "Switch to this profile on a schedule" that is bound to
 * schedule.enabled. Flipping it sends onSch a copy of the schedule with only enabled changed. The
 * switch callback is cached in the composer and rebuilt when onSch or the schedule changes, so it
 * copies the schedule currently shown.
 */
package `fun`.harshit.keelvpn.ui

import D1.V0_2
import G1.H_2
import `fun`.harshit.keelvpn.data.Schedule

internal class ScheduleToggleLambda(private val schedule: Schedule, private val onSch: T1.c_2) : T1.e_2 {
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
        val enabled = sch.enabled
        val composer = m as K.q_2
        composer.Q(-1330194137)
        // Both values are compared because the callback captures sch. An old callback would bring
        // back earlier values when the switch is flipped, for example undoing a start hour set
        // since.
        val changed = composer.f(onSch) or composer.f(sch)
        val callback = onSch
        var remembered = composer.G()
        if (changed || remembered === K.l_2.b) {
            remembered = object : T1.c_2 {
                override fun invoke(p: Any?): Any? = updateEnabled(callback, sch, p as Boolean)
            }
            composer.a0(remembered)
        }
        val onEnabledChange = remembered as T1.c_2
        composer.p(false)
        V0_2.F("Switch to this profile on a schedule", enabled, onEnabledChange, null, null, null, false, composer, 6, 120)
    }

    companion object {
        fun updateEnabled(c: T1.c_2, schedule: Schedule, z: Boolean): H_2 {
            c.invoke(schedule.copy(enabled = z))
            return H_2.a
        }
    }
}
