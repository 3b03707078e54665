/*
 * Shows the device and permission checks held in a DiagUi, each as a value row. The values are
 * shown as given, with no formatting or checks done here.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.runtime.Composable
import design.infoRow

/** Server token / battery / secure-settings / location system rows. */
@Composable
private fun DiagSystemRows(diag: DiagUi) {
    infoRow("Server token present", value = diag.token)
    infoRow("Battery unrestricted", value = diag.battery)
    infoRow("Secure-settings grant", value = diag.secure)
    infoRow("Wi-Fi name access (location)", value = diag.wifiName)
}
