/*
 * Renders a paged list with the given padding, holding only the entries the controls lambda adds.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable

internal class PageListSlot(
    private val pad: PaddingValues,
    private val controls: LazyListScope.() -> Unit,
) {
    @Composable
    operator fun invoke() {
        PageList(pad) { controls() }
    }
}
