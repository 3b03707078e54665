/*
 * Composable body that gives PageList a remembered lambda wrapping side. The wrapper is rebuilt
 * and stored only when composer.changed reports side as changed or when no value is stored yet.
 * Otherwise the stored wrapper is passed again, so its identity stays stable across
 * recompositions.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.runtime.Composer

class ConnectSideLambda(private val pad: s.T_2, private val side: (t.p_2) -> Unit) :
    Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) != 2 || !composer.skipping) {
            composer.startReplaceGroup(1870026834)
            val sideChanged = composer.changed(this.side)
            val side = this.side
            val next = composer.rememberedValue()
            // On the reuse path side is unchanged and a stored value exists, so the replace group
            // is closed before PageList gets the stored wrapper.
            if ((if (sideChanged) true else next == Composer.Empty).not()) {
                composer.endReplaceGroup()
                PageList(
                    pad,
                    null,
                    next as (t.p_2) -> Unit,
                    composer,
                    0,
                    2
                )
                return
            } else {
                val rememberedValue: (t.p_2) -> Unit = { scope -> callSide(side, scope) }
                composer.updateRememberedValue(rememberedValue)
                composer.endReplaceGroup()
                PageList(
                    pad,
                    null,
                    rememberedValue,
                    composer,
                    0,
                    2
                )
            }
            return
        } else {
            composer.skipToGroupEnd()
            return
        }
    }

    companion object {
        private fun callSide(side: (t.p_2) -> Unit, p: t.p_2) {
            side(p)
        }
    }
}
