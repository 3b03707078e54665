/*
 * Binds a multi-line input straight to the caller's MutableState. Each edit writes text.value,
 * which is where the caller reads the pasted WireGuard config.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import design.inputField

/** The paste dialog's multi-line WireGuard config input. */
@Composable
private fun ColumnScope.PasteDialogField(text: MutableState<String>) {
    // Sized between 6 and 10 lines, with autocorrect turned off.
    inputField(
        value = text.value,
        onValueChange = { text.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = "[Interface] ... [Peer] ...",
        minLines = 6,
        maxLines = 10,
        autoCorrect = false,
    )
}
