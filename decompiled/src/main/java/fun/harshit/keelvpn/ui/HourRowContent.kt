/*
 * Draws one hour picker row inside a row layout node that it builds by hand. The row holds an
 * "Earlier" icon button, the hour shown as "H:00" in fixed-width text, and a "Later" icon button.
 * Both buttons report a new hour through the stored onChange callback by way of the companion
 * helpers. Those helpers pass the hour minus or plus one to X0.f_2.q with bounds 0 and 23. Each
 * button's callback object is cached in the composer and rebuilt only when onChange or the hour
 * changes.
 */
package `fun`.harshit.keelvpn.ui

import D0.V_2
import D1.A1_2
import D1.R1
import D1.S1
import D1.V0_2
import G1.H_2
import H.I1_2
import K.x0_2
import W.a_2
import j0.g_2
import s.Y_2
import s.Z_2

/**
 * The two-argument invoke unboxes its second argument to Int and forwards to the typed invoke
 * below.
 */
internal class HourRowContent(private val label: String, private val hour: Int, private val onChange: T1.c_2) : T1.e_2 {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        this.invoke(p1 as K.m_2, (p2 as Number).toInt())
        return H_2.a
    }

    fun invoke(m: K.m_2, i: Int) {
        if ((i and 3) == 2) {
            val skippingComposer = m as K.q_2
            if (skippingComposer.x()) {
                skippingComposer.L()
                return
            }
        }
        val alignment = W.b_2.l
        val text = label
        val h = hour
        val cFun = onChange
        val modifierCompanion = W.o_2.Companion
        // Row layout: measure policy, then the layout node itself
        val measurePolicy: Z_2 = Y_2.a(s.l_2.a, alignment, m, 48)
        val composer = m as K.q_2
        val compositeKeyHash = composer.P
        val localMap: x0_2 = composer.m()
        val materialized = a_2.d(m, modifierCompanion)
        val constructor = u0.i_2.b
        val applier: R1 = composer.a
        // A new node is made from constructor when composer.O is set, and d0() is called
        // otherwise. The measure policy, local map, key hash and modifier are then written through
        // the u0.i_2 entries in that order.
        composer.U()
        if (composer.O) {
            composer.l(constructor)
        } else {
            composer.d0()
        }
        K.d_2.P(m, u0.i_2.e, measurePolicy)
        K.d_2.P(m, u0.i_2.d, localMap)
        val setKeyHash = u0.i_2.f
        // The key hash is written on a fresh node, or when G() no longer returns the same hash, so
        // an unchanged row skips this write.
        if (composer.O || composer.G() != compositeKeyHash) {
            B.l_2.r(compositeKeyHash, composer, compositeKeyHash, setKeyHash)
        }
        K.d_2.P(m, u0.i_2.c, materialized)

        val earlierLabel = "Earlier " + text
        // canGoEarlier is false only at hour 0, and canGoLater below is false only at hour 23.
        val canGoEarlier = h > 0
        val earlierIcon: g_2 = A1_2.B.c()
        val earlierTint = S1.a().l
        composer.Q(-1562022239)
        // The cached callback captures both cFun and h, so a change to either must replace it.
        // Otherwise a press would report from a stale hour: a row that moved from 5 to 8 would
        // still send 4.
        val earlierChanged = composer.f(cFun) or composer.d(h)
        var earlier = composer.G()
        if (earlierChanged || earlier === K.l_2.b) {
            earlier = object : T1.a_2 {
                override fun invoke(): Any? = selectPreviousHour(cFun, h)
            }
            composer.a0(earlier)
        }
        val onEarlier = earlier as T1.a_2
        composer.p(false)
        V0_2.q(onEarlier, earlierLabel, null, canGoEarlier, earlierTint, false, null, null, earlierIcon, m, 0, 228)

        // For h = 7 the text reads "7:00", because the minutes part is fixed at 00.
        val hourText = String.format("%d:00", h)
        val hourModifier = androidx.compose.foundation.layout.c_2.k(modifierCompanion, 56)
        val hourStyle: V_2 = V0_2.L().j.d(V0_2.M())
        I1_2.b(hourText, hourModifier, S1.a().g, 0L, null, null, null, 0L, null, O0.w_2(3), 0L, 0, false, 0, 0, null, hourStyle, m, 48,
                0, 65016)

        val laterLabel = "Later " + text
        val canGoLater = h < 23
        val laterIcon: g_2 = A1_2.H.c()
        val laterTint = S1.a().l
        composer.Q(-1562010751)
        val laterChanged = composer.f(cFun) or composer.d(h)
        var later = composer.G()
        if (laterChanged || later === K.l_2.b) {
            later = object : T1.a_2 {
                override fun invoke(): Any? = selectNextHour(cFun, h)
            }
            composer.a0(later)
        }
        val onLater = later as T1.a_2
        composer.p(false)
        V0_2.q(onLater, laterLabel, null, canGoLater, laterTint, false, null, null, laterIcon, m, 0, 228)
        // p(true) closes the node opened by U() above, while each Q(...) group is closed by its
        // own p(false).
        composer.p(true)
    }

    companion object {
        /**
         * At i = 22 the value handed to X0.f_2.q is 23, with the same bounds 0 and 23 that
         * selectPreviousHour uses.
         */
        fun selectNextHour(c: T1.c_2, i: Int): H_2 {
            c.invoke(X0.f_2.q(i + 1, 0, 23))
            return H_2.a
        }

        fun selectPreviousHour(c: T1.c_2, i: Int): H_2 {
            c.invoke(X0.f_2.q(i - 1, 0, 23))
            return H_2.a
        }
    }
}
