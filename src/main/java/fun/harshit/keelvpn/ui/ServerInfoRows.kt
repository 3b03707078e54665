/*
 * Shows a server config's endpoint, tunnel address and public key as three info rows.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import design.Icons
import design.infoRow
import `fun`.harshit.keelvpn.data.ServerConfig

/** The three server readout rows (endpoint / tunnel address / shortened key). */
@Composable
private fun ServerInfoRows(cfg: ServerConfig) {
    infoRow("Endpoint", body = cfg.endpoint, icon = { Icon(Icons.Language, contentDescription = null) })
    infoRow("Tunnel address", body = cfg.address, icon = { Icon(Icons.ContentCopy, contentDescription = null) })
    // Shows the key's first 8 characters followed by "...". A key shorter than 8 characters is
    // shown whole, still with "..." added.
    infoRow(
        "Server key",
        body = cfg.serverPublicKey.take(8) + "...",
        icon = { Icon(Icons.Shield, contentDescription = null) },
    )
}
