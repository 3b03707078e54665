/*
 * Composable body that passes its ConnectUi to StatGrid, or skips to the group end when nothing
 * changed and the composer is skipping.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.runtime.Composer

class ConnectStatGridLambda(private val ui: ConnectUi) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) != 2 || !composer.skipping) {
            StatGrid(
                ui,
                composer,
                0
            )
            return
        } else {
            composer.skipToGroupEnd()
            return
        }
    }
}
