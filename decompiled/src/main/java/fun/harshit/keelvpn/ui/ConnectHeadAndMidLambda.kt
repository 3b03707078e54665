/*
 * Composable body that hands PageList one list-building lambda, which runs head and then mid on
 * the same scope. The combined lambda is remembered inside a replace group. It is rebuilt only
 * when composer.changed reports head or mid as changed, or when nothing is stored yet, so
 * otherwise PageList gets the same instance across recompositions.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.runtime.Composer

class ConnectHeadAndMidLambda(
    private val pad: s.T_2,
    private val head: (t.p_2) -> Unit,
    private val mid: (t.p_2) -> Unit
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) != 2 || !composer.skipping) {
            composer.startReplaceGroup(1870025657)
            // Both changed calls must run on every pass and in this order, because each one reads
            // and records the next slot in the composer.
            val headChanged = composer.changed(this.head)
            val head = this.head
            val midChanged = composer.changed(this.mid)
            val mid = this.mid
            val next = composer.rememberedValue()
            if ((if (headChanged or midChanged) true else next == Composer.Empty).not()) {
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
                val rememberedValue: (t.p_2) -> Unit = { scope -> callHeadAndMid(head, mid, scope) }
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
        private fun callHeadAndMid(
            head: (t.p_2) -> Unit, mid: (t.p_2) -> Unit,
            p: t.p_2
        ) {
            head(p)
            mid(p)
        }
    }
}
