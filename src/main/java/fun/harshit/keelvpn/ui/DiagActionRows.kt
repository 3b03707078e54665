/*
 * Renders the repair and leak-test rows. Each row takes its label and its enabled state from its
 * own busy flag, so a row can only be tapped while that action is idle.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import design.Icons
import design.infoRow

/** Repair + leak-test action rows. */
@Composable
private fun DiagActionRows(
    repairBusy: Boolean,
    onRepair: () -> Unit,
    leakBusy: Boolean,
    onLeak: () -> Unit,
) {
    // While repairBusy is true, the label reads "Repairing..." and the row is disabled.
    infoRow(
        if (repairBusy) "Repairing..." else "Repair connection",
        icon = { Icon(Icons.RepairConnection, contentDescription = null) },
        onClick = onRepair,
        enabled = !repairBusy,
    )
    infoRow(
        if (leakBusy) "Testing..." else "Leak test",
        icon = { Icon(Icons.LeakTest, contentDescription = null) },
        onClick = onLeak,
        enabled = !leakBusy,
    )
}
