/*
 * Renders the supplied icon composable for one app by passing it that app's package name.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.keelvpn.data.AppInfo

internal class AppIconSlot(
    private val icon: @Composable (String) -> Unit,
    private val a: AppInfo,
) {
    @Composable
    operator fun invoke() {
        icon(a.pkg)
    }
}
