/*
 * Prints the grant command in small, muted monospace text inside a Column.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import design.AppColors
import design.Spacing
import design.appTypography
import design.monoStyle
import design.rowIconWidth

/** The grant command text. */
@Composable
private fun ColumnScope.DnsGrantRow(grantCommand: String) {
    // Padded on both sides by Spacing.infoLeading() plus rowIconWidth(), so the same inset applies
    // to the left and right edges.
    Text(
        text = grantCommand,
        modifier = Modifier
            .padding(horizontal = Spacing.infoLeading() + rowIconWidth()),
        color = AppColors.get().muted,
        style = appTypography().bodySmall.merge(monoStyle()),
    )
}
