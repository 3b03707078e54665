/*
 * Composable body that passes ConnectUi.error to Notice together with D1.y_2.Error, or skips when
 * nothing changed and the composer is skipping.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.runtime.Composer

class ConnectNoticeLambda(private val ui: ConnectUi) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) != 2 || !composer.skipping) {
            Notice(
                this.ui.error,
                null,
                D1.y_2.Error,
                null,
                null,
                composer,
                384,
                26
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
