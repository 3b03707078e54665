/*
 * Shows one chip per profile name, then a final, never-selected "New profile" chip led by "+" that
 * calls onNew.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.keelvpn.data.Profile
import widgets.Widgets

internal class ProfileMenuItems(
    private val profileNames: List<String>,
    private val onNew: () -> Unit,
    private val p: Profile,
    private val onSelectProfile: (String) -> Unit,
) {
    @Composable
    operator fun invoke() {
        for (s in profileNames) {
            // Selection matches by name, so duplicate names would all show as selected.
            val selected = (s == p.name)
            Widgets.chip(s, selected, { onSelectProfile(s) })
        }
        Widgets.chip("New profile", false, onNew, leading = "+")
    }
}
