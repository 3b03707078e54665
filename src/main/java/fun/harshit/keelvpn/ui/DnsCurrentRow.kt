/*
 * Shows the current Private DNS setting, passed in as text, in one info row with the Language
 * icon.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import design.Icons
import design.infoRow

/** Current Private DNS readout. */
@Composable
private fun DnsCurrentRow(now: String) {
    infoRow(
        "Private DNS now",
        body = now,
        icon = { Icon(Icons.Language, contentDescription = null) },
    )
}
