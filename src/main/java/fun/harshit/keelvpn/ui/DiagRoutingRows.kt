/*
 * Shows the effective routed ranges and IPv6 routing, followed by a Block IPv6 switch. The switch
 * reads diag.blockIpv6 and only passes toggles to onBlockIpv6, so it flips only once the caller
 * updates diag.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.runtime.Composable
import design.infoRow
import design.switchRow

/** Effective AllowedIPs / routed-v6 rows plus the Block IPv6 switch. */
@Composable
private fun DiagRoutingRows(diag: DiagUi, onBlockIpv6: (Boolean) -> Unit) {
    infoRow("Effective AllowedIPs", body = diag.allowed)
    infoRow("IPv6 routed through the tunnel", body = diag.v6)
    switchRow(
        title = "Block IPv6 while connected",
        checked = diag.blockIpv6,
        onCheckedChange = onBlockIpv6,
        description = "May break some sites",
    )
}
