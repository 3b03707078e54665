/*
 * Builds a paged list whose first entry, keyed "search", holds the search composable, followed by
 * the entries the list lambda adds.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable

internal class ListSlot(
    private val pad: PaddingValues,
    private val list: LazyListScope.() -> Unit,
    private val search: @Composable () -> Unit,
) {
    @Composable
    operator fun invoke() {
        PageList(pad) {
            // The search field sits above the list entries.
            block("search") { SearchSlot(search)() }
            // This runs after the search block, so caller entries come below it.
            list()
        }
    }
}
