/*
 * Places the profile chips in a full-width column. The names, the current profile and both
 * callbacks pass unchanged to ProfileMenuItems, which marks the current name and adds the
 * new-profile chip.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.keelvpn.data.Profile
import widgets.Widgets

internal class ProfileMenuSlot(
    private val profileNames: List<String>,
    private val onNew: () -> Unit,
    private val p: Profile,
    private val onSelectProfile: (String) -> Unit,
) {
    @Composable
    operator fun invoke() {
        Widgets.column(Modifier.fillMaxWidth()) {
            ProfileMenuItems(profileNames, onNew, p, onSelectProfile)()
        }
    }
}
