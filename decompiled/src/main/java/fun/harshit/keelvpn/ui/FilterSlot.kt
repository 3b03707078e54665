/*
 * Stacks the filter chips in a full-width column. The current filter key and its callback pass
 * straight through to FilterItems.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import widgets.Widgets

internal class FilterSlot(
    private val filter: String,
    private val onFilter: (String) -> Unit,
) {
    @Composable
    operator fun invoke() {
        Widgets.column(Modifier.fillMaxWidth()) {
            FilterItems(filter, onFilter)()
        }
    }
}
