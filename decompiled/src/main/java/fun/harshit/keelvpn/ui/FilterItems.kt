/*
 * Renders three filter chips, one each for all apps, apps through the VPN and direct apps.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.runtime.Composable
import widgets.Widgets

internal class FilterItems(
    private val filter: String,
    private val onFilter: (String) -> Unit,
) {
    @Composable
    operator fun invoke() {
        val list = listOf(
            "all" to "All",
            "vpn" to "Through VPN",
            "direct" to "Direct"
        )
        for ((name, label) in list) {
            // Only the chip whose key equals filter is selected, so an unknown value selects none.
            // A tap sends the key, not the label.
            val selected = (filter == name)
            Widgets.chip(label, selected, { onFilter(name) })
        }
    }
}
