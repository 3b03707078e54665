/*
 * Shows a two-segment control for the profile mode and reports the chosen mode string to onMode.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.keelvpn.data.Profile
import widgets.Widgets

internal class ModeSelectorSlot(
    private val p: Profile,
    private val onMode: (String) -> Unit,
) {
    @Composable
    operator fun invoke() {
        val list = listOf(
            "Only selected",
            "All except selected"
        )
        // Only "only" selects segment 0. Any other mode, unknown ones included, shows segment 1.
        val index = if (p.mode != "only") 1 else 0
        Widgets.segmentedRow(
            list,
            index,
            { i: Int -> onMode(if (i == 0) "only" else "except") },
            null
        )
    }
}
