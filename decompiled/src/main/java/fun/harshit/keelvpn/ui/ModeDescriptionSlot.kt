/*
 * Shows helper text explaining how the profile's mode routes apps, indented on both sides by the
 * icon size.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.keelvpn.data.Profile
import app.ui.icon.AnimationSpecs
import app.ui.icon.IconDimens
import widgets.Widgets

internal class ModeDescriptionSlot(
    private val p: Profile,
) {
    @Composable
    operator fun invoke() {
        AnimationSpecs.DefaultSpec
        Box(Modifier.padding(horizontal = IconDimens.getIconSize())) {
            // Any mode other than exactly "only" gets the all-except text, so both "except" and an
            // unexpected value describe apps using the server unless switched off.
            Widgets.helperText(
                if (p.mode == "only") {
                    "Only the apps switched on use your server. Every other app uses the normal network. Changing the mode clears the list."
                } else {
                    "Every app uses your server except the ones switched off (Direct). Changing the mode clears the list."
                },
                null
            )
        }
    }
}
