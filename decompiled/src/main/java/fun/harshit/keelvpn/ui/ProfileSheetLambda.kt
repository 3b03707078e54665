/*
 * Supplies the body of a profile sheet and passes everything to AppsScreenKt.ProfileSheetContent.
 * It reads the name and schedule from their delegates and adds the clash flag, delete permission,
 * and the close and save actions. Three callbacks are cached in the composer. Name edits and
 * schedule edits write back to their delegates, and the delete action sets the confirm-delete
 * delegate to true. Each cached callback sits in its own Q group closed by p(false), so the groups
 * must keep this order.
 */
package `fun`.harshit.keelvpn.ui

import G1.H_2
import K.i0_2
import T1.a_2
import `fun`.harshit.keelvpn.data.Schedule

internal class ProfileSheetLambda(private val nameDelegate: i0_2, private val clash: Boolean, private val schDelegate: i0_2, private val canDelete: Boolean, private val onClose: a_2, private val save: a_2, private val confirmDeleteDelegate: i0_2) : T1.f_2 {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        this.invoke(p1 as s.y_2, p2 as K.m_2, (p3 as Number).toInt())
        return H_2.a
    }

    fun invoke(y: s.y_2, m: K.m_2, i: Int) {
        if ((i and 0x11) == 16) {
            val skippingComposer = m as K.q_2
            if (skippingComposer.x()) {
                skippingComposer.L()
                return
            }
        }
        val name = AppsScreenKt.`ProfileSheet$lambda$84`(nameDelegate)
        val composer = m as K.q_2
        composer.Q(1098180157)
        val nameChanged = composer.f(nameDelegate)
        val nameState = nameDelegate
        var nameCallback = composer.G()
        val empty = K.l_2.b
        // The callback is rebuilt when nameDelegate changes or nothing is cached yet, so it writes
        // to the delegate the name was read from.
        if (nameChanged || nameCallback === empty) {
            nameCallback = object : T1.c_2 {
                override fun invoke(p: Any?): Any? = updateName(nameState, p as String)
            }
            composer.a0(nameCallback)
        }
        val onName = nameCallback as T1.c_2
        composer.p(false)
        val clash = clash
        val schedule = AppsScreenKt.`ProfileSheet$lambda$87`(schDelegate)
        composer.Q(1098181020)
        val schChanged = composer.f(schDelegate)
        val schState = schDelegate
        var schCallback = composer.G()
        if (schChanged || schCallback === empty) {
            schCallback = object : T1.c_2 {
                override fun invoke(p: Any?): Any? = updateSchedule(schState, p as Schedule)
            }
            composer.a0(schCallback)
        }
        val onSch = schCallback as T1.c_2
        composer.p(false)
        val canDelete = canDelete
        val onClose = onClose
        val save = save
        composer.Q(1098182312)
        val confirmDeleteState = confirmDeleteDelegate
        var deleteCallback = composer.G()
        // Unlike the other two callbacks, only an empty slot (K.l_2.b) makes this one rebuild. A
        // new confirmDeleteDelegate alone does not replace it.
        if (deleteCallback === empty) {
            deleteCallback = object : a_2 {
                override fun invoke(): Any? = showConfirmDelete(confirmDeleteState)
            }
            composer.a0(deleteCallback)
        }
        val onDelete = deleteCallback as a_2
        composer.p(false)
        AppsScreenKt.ProfileSheetContent(name, onName, clash, schedule, onSch, canDelete, onClose, save, onDelete, composer, 100663296)
    }

    companion object {
        fun updateSchedule(d: i0_2, schedule: Schedule): H_2 {
            AppsScreenKt.`ProfileSheet$lambda$88`(d, schedule)
            return H_2.a
        }

        fun updateName(d: i0_2, s: String): H_2 {
            AppsScreenKt.`ProfileSheet$lambda$85`(d, s)
            return H_2.a
        }

        /**
         * This only sets the confirm flag to true; nothing here removes the profile.
         */
        fun showConfirmDelete(d: i0_2): H_2 {
            AppsScreenKt.`ProfileSheet$lambda$91`(d, true)
            return H_2.a
        }
    }
}
