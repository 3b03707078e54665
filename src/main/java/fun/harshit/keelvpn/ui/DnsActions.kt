/*
 * Stacks two full-width Private DNS buttons: one applies the typed hostname, the other returns to
 * automatic mode. Both buttons are disabled when canWrite is false.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import design.ButtonKind
import design.Spacing
import design.actionButton

/** "Use this DNS" + "Back to Automatic" actions. */
@Composable
private fun DnsActions(onUse: () -> Unit, canWrite: Boolean, valid: Boolean, onReset: () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.itemGap())) {
        // Enabled only when canWrite and valid are both true, so a valid hostname without write
        // access still leaves it disabled.
        actionButton(
            label = "Use this DNS",
            onClick = onUse,
            modifier = Modifier.fillMaxWidth(),
            enabled = canWrite && valid,
        )
        // Needs only canWrite, so it stays usable while the input is empty or invalid.
        actionButton(
            label = "Back to Automatic",
            onClick = onReset,
            kind = ButtonKind.Tonal,
            modifier = Modifier.fillMaxWidth(),
            enabled = canWrite,
        )
    }
}
