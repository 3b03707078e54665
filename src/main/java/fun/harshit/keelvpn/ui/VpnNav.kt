/*
 * Draws the bottom navigation bar from a list of tabs. It highlights the tab whose position equals
 * selected, reports each tap by index and asks for zero window insets.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

/** One bottom-nav tab. */
class VpnTab(val label: String, val icon: ImageVector)

/** The bottom navigation bar; [onSelect] gets the tapped tab's index. */
@Composable
fun VpnNavBar(tabs: List<VpnTab>, selected: Int, onSelect: (Int) -> Unit, modifier: Modifier = Modifier) =
    NavigationBar(modifier, windowInsets = WindowInsets(0)) {
        /**
         * Selection goes by position, so a selected value outside the list highlights no tab, and
         * each item reports its own index i.
         */
        tabs.forEachIndexed { i, tab ->
            NavigationBarItem(i == selected, { onSelect(i) }, { Icon(tab.icon, null) }, label = { Text(tab.label) })
        }
    }
