/*
 * Draws one switch row per app in the chunk, showing the label, the package name as subtitle and
 * an icon slot. Flipping a switch reports that app's package and the new checked value to onFlip.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.keelvpn.data.AppInfo
import `fun`.harshit.keelvpn.data.Profile
import `fun`.harshit.keelvpn.data.viaVpn
import java.util.ArrayList
import widgets.Widgets

internal class AppListChunkSlot(
    private val chunk: ArrayList<AppInfo>,
    private val p: Profile,
    private val onFlip: (String, Boolean) -> Unit,
    private val icon: @Composable (String) -> Unit,
) {
    @Composable
    operator fun invoke() {
        val iterator = chunk.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            // This is recomputed for each app on every composition, so the switch follows the
            // profile passed in and keeps no state of its own.
            val viaVpn = viaVpn(p, next.pkg)
            val label = next.label
            Widgets.switchItem(
                label,
                viaVpn,
                { checked: Boolean -> onFlip(next.pkg, checked) },
                subtitle = next.pkg,
                icon = { AppIconSlot(icon, next)() }
            )
        }
    }
}
