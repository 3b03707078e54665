/*
 * Lists the active tunnel config's fields as info rows. If the DiagUi has no config, nothing is
 * drawn.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.runtime.Composable
import design.infoRow

/** Active-config detail rows (MTU through keepalive). */
@Composable
private fun DiagConfigRows(diag: DiagUi) {
    val cfg = diag.cfg ?: return
    infoRow("MTU", value = cfg.mtu.toString())
    infoRow("Endpoint", body = cfg.endpoint)
    infoRow("Address", body = cfg.address)
    // A blank DNS string is shown as falling back to system DNS.
    infoRow("DNS", body = cfg.dns.ifBlank { "none (system DNS)" })
    infoRow("Allowed IPs", body = cfg.allowedIps)
    // A keepalive of 0 or below shows "off". A value of 25 shows "25 s".
    infoRow("Keepalive", value = if (cfg.keepalive > 0) "${cfg.keepalive} s" else "off")
}
