/*
 * Renders the tunnel's status fields from a DiagUi as info rows, with no formatting done here.
 * Single-value fields use the value slot. Last error, profile and engine go in the body slot.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.runtime.Composable
import design.infoRow

/** State / handshake / last error / profile / engine / always-on / lockdown rows. */
@Composable
private fun DiagStateRows(diag: DiagUi) {
    infoRow("State", value = diag.state)
    infoRow("Last handshake", value = diag.handshake)
    infoRow("Last error", body = diag.lastError)
    infoRow("Active profile", body = diag.profile)
    infoRow("Engine", body = diag.engine)
    infoRow("Always-on VPN is this app", value = diag.alwaysOn)
    infoRow("Lockdown", value = diag.lockdown)
}
