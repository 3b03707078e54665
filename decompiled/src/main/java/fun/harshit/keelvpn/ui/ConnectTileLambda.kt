/*
 * Composable body that passes its ConnectUi and onToggle callback to ConnectionTile, or skips when
 * nothing changed and the composer is skipping.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.runtime.Composer

class ConnectTileLambda(private val ui: ConnectUi, private val onToggle: () -> Unit) :
    Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) != 2 || !composer.skipping) {
            ConnectionTile(this.ui, this.onToggle, composer, 0)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
