/*
 * Composable body that lays out head, mid and side content in one of two ways, chosen by wide.
 * When wide is true, head and mid go into one composable and side into another, and both are
 * passed to D1.w_2.c with 0.5f. When wide is false, one remembered lambda runs head, mid and side
 * in that order on the same scope and is handed to a single PageList. Each branch sits in its own
 * replace group with its own key, so flipping wide drops the other branch's composition.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.runtime.Composer

class ConnectLayoutLambda(
    private val wide: Boolean,
    private val head: (t.p_2) -> Unit,
    private val mid: (t.p_2) -> Unit,
    private val side: (t.p_2) -> Unit
) : Function3<s.T_2, Composer, Int, Unit> {
    override fun invoke(pad: s.T_2, composer: Composer, changed: Int) {
        var dirty = changed
        // When bits 1 and 2 of changed carry nothing about pad, the composer is asked: 4 marks pad
        // as changed and 2 marks it as the same.
        if ((changed and 6) == 0) {
            dirty = changed or (if (composer.changed(pad)) 4 else 2)
        }
        if ((dirty and 19) != 18 || !composer.skipping) {
            if (this.wide) {
                // Two panes: head and mid on one side, side content on the other
                composer.startReplaceGroup(1054004112)
                D1.w_2.c(
                    S.h_2.c(
                        -1543261911,
                        ConnectHeadAndMidLambda(pad, head, mid),
                        composer
                    ),
                    S.h_2.c(
                        -197507704,
                        ConnectSideLambda(pad, side),
                        composer
                    ),
                    null,
                    0.5f,
                    composer,
                    25014
                )
                composer.endReplaceGroup()
                return
            } else {
                composer.startReplaceGroup(1054007792)
                composer.startReplaceGroup(1054008226)
                val headChanged = composer.changed(this.head)
                val head = this.head
                val midChanged = composer.changed(this.mid)
                val mid = this.mid
                val sideChanged = composer.changed(this.side)
                val side = this.side
                var next = composer.rememberedValue()
                if (headChanged or midChanged or sideChanged || next == Composer.Empty) {
                    val rememberedValue: (t.p_2) -> Unit = { scope -> callHeadMidAndSide(head, mid, side, scope) }
                    composer.updateRememberedValue(rememberedValue)
                    next = rememberedValue
                }
                composer.endReplaceGroup()
                // Masking dirty with 0xe passes only pad's change bits on to PageList.
                PageList(pad, null, next as (t.p_2) -> Unit, composer, dirty and 0xe, 2)
                composer.endReplaceGroup()
                return
            }
        } else {
            composer.skipToGroupEnd()
            return
        }
    }

    companion object {
        private fun callHeadMidAndSide(
            head: (t.p_2) -> Unit, mid: (t.p_2) -> Unit,
            side: (t.p_2) -> Unit, p: t.p_2
        ) {
            head(p)
            mid(p)
            side(p)
        }
    }
}
