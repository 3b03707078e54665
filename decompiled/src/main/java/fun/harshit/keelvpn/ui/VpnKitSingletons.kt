/*
 * Keeps two empty RowScope composable lambdas as shared instances for row slots that need no
 * content.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object VpnKitSingletons {
    // Empty row content.
    internal val lambda_1: @Composable RowScope.() -> Unit =
        {
        }

    internal val lambda_2: @Composable RowScope.() -> Unit =
        {
        }
}
