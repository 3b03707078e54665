/*
 * Composable body that passes D1.V0_2.c a fixed no-server message, D1.y_2.Warning, the label "Set
 * up" and the onSetup callback, or skips when nothing changed.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class ConnectHeadNoticeLambda(private val onSetup: () -> Unit) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) != 2 || !composer.skipping) {
            D1.V0_2.c(
                "No server yet. Nothing is on until you say so.",
                androidx.compose.foundation.layout.c_2.b(Modifier, 1.0f),
                D1.y_2.Warning,
                "Set up",
                onSetup,
                composer, 3510, 0
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
