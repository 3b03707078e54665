/*
 * Renders the supplied search composable directly, adding no layout of its own.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.runtime.Composable

internal class SearchSlot(
    private val search: @Composable () -> Unit,
) {
    @Composable
    operator fun invoke() {
        search()
    }
}
