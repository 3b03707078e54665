/*
 * Builds the name field of a name dialog. It reads the current name from nameDelegate, shows it in
 * a text field labelled "Name", and writes each edit back through updateName. When clash is true
 * the field gets the text "A profile with this name exists.", and otherwise it gets null. The
 * change callback is built once and kept in the composer, because it depends only on nameDelegate.
 */
package `fun`.harshit.keelvpn.ui

import D1.V0_2
import G1.H_2
import K.i0_2

internal class NameDialogLambda(private val clash: Boolean, private val nameDelegate: i0_2) : T1.f_2 {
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
        val name = AppsScreenKt.`NameDialog$lambda$77`(nameDelegate)
        val composer = m as K.q_2
        composer.Q(-582750429)
        val delegate = nameDelegate
        var remembered = composer.G()
        // Only the K.l_2.b marker causes a rebuild, so a different nameDelegate alone does not
        // replace the cached callback.
        if (remembered === K.l_2.b) {
            remembered = object : T1.c_2 {
                override fun invoke(p: Any?): Any? = updateName(delegate, p as String)
            }
            composer.a0(remembered)
        }
        val onNameChange = remembered as T1.c_2
        composer.p(false)
        val modifier = androidx.compose.foundation.layout.c_2.b(W.o_2.Companion, 1.0f)
        val clash = clash
        V0_2.k(name, onNameChange, modifier, "Name", null, null, null, null, true, 0, 0, null, null, null, false, false, clash,
                if (clash) "A profile with this name exists." else null, false, false, false, null, composer, 100666800, 0, 0, 3997424)
    }

    companion object {
        fun updateName(delegate: i0_2, s: String): H_2 {
            // names are cut to 32 characters
            AppsScreenKt.`NameDialog$lambda$78`(delegate, b2.q_2.V0(32, s))
            return H_2.a
        }
    }
}
