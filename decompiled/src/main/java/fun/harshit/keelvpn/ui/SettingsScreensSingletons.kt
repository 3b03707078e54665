/*
 * Gathers the settings screens' fixed composable content into one object of shared lambdas. It
 * holds the sync section, leading icons that pair an image with a VpnTone, padded plain-text notes
 * for lazy-list items, and notices for the unconfigured state and for Private DNS. No field holds
 * state, and each lambda calls its helpers with fixed arguments only, so a caller chooses content
 * by choosing the field.
 */
package `fun`.harshit.keelvpn.ui

import `fun`.harshit.keelvpn.sync.SyncSettingsSection
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kit.AppIcons
import kit.NoticeLevel
import app.ui.icon.RoundedIcons
import kit.contentPadding
import kit.showPlainText
import kit.showToneIcon

internal object SettingsScreensSingletons {
    /**
     * Wraps SyncSettingsSection, called with no arguments, so it can be passed where a
     * parameterless composable slot is expected.
     */
    internal val lambda_1: @Composable () -> Unit =
        {
            SyncSettingsSection()
        }

    /**
     * lambda_2 and lambda_12 show the same key icon, with the route and warn tones respectively.
     */
    internal val lambda_2: @Composable () -> Unit =
        {
            showToneIcon(
                vector = VpnIcons.key,
                description = null,
                tone = VpnTone.route,
            )
        }

    /**
     * lambda_3, lambda_10 and lambda_17 are identical (globe with the net tone) but are separate
     * instances, so editing one leaves the other two unchanged.
     */
    internal val lambda_3: @Composable () -> Unit =
        {
            showToneIcon(
                vector = VpnIcons.globe,
                description = null,
                tone = VpnTone.net,
            )
        }

    internal val lambda_4: @Composable () -> Unit =
        {
            showToneIcon(
                vector = AppIcons.cautionIcon.painter(),
                description = null,
                tone = VpnTone.warn,
            )
        }

    internal val lambda_5: @Composable () -> Unit =
        {
            showToneIcon(
                vector = VpnIcons.battery,
                description = null,
                tone = VpnTone.good,
            )
        }

    internal val lambda_6: @Composable () -> Unit =
        {
            showToneIcon(
                vector = AppIcons.mutedIcon.vector(),
                description = null,
                tone = VpnTone.quiet,
            )
        }

    internal val lambda_7: @Composable () -> Unit =
        {
            showToneIcon(
                vector = AppIcons.routeIcon.vector(),
                description = null,
                tone = VpnTone.route,
            )
        }

    /**
     * Its LazyItemScope receiver lets it be given as the item content of a lazy list. The Column
     * only adds the contentPadding() horizontal inset, because showPlainText gets a null modifier.
     */
    internal val lambda_8: @Composable LazyItemScope.() -> Unit =
        {
            Column(Modifier.padding(horizontal = contentPadding())) {
                showPlainText(
                    text = "Tunnel: WireGuard tunnel library (Apache License 2.0). WireGuard is a registered trademark of Jason A. Donenfeld; Keel VPN is not affiliated with or endorsed by the WireGuard project.",
                    modifier = null,
                )
            }
        }

    /**
     * The tone is left out, so whatever default Notice declares applies here, unlike the Warning
     * tone given in lambda_19.
     */
    internal val lambda_9: @Composable () -> Unit =
        {
            Notice(
                text = "Not set up. Enrol to let your server create a peer for this phone, or import a standard WireGuard config.",
            )
        }

    internal val lambda_10: @Composable () -> Unit =
        {
            showToneIcon(
                vector = VpnIcons.globe,
                description = null,
                tone = VpnTone.net,
            )
        }

    internal val lambda_11: @Composable () -> Unit =
        {
            showToneIcon(
                vector = AppIcons.forwardIcon.vector(),
                description = null,
                tone = VpnTone.route,
            )
        }

    internal val lambda_12: @Composable () -> Unit =
        {
            showToneIcon(
                vector = VpnIcons.key,
                description = null,
                tone = VpnTone.warn,
            )
        }

    /**
     * The text says the key pair is made on the phone and only the public key is sent. This lambda
     * only displays that wording and creates no keys itself.
     */
    internal val lambda_13: @Composable LazyItemScope.() -> Unit =
        {
            Column(Modifier.padding(horizontal = contentPadding())) {
                showPlainText(
                    text = "A new key pair is generated on this phone. Only the public key is sent.",
                    modifier = null,
                )
            }
        }

    /**
     * Unlike the other icons, this image is read from RoundedIcons.ROUNDED_ICONS_CACHE.value each
     * time the lambda runs, not from VpnIcons or an AppIcons entry.
     */
    internal val lambda_14: @Composable () -> Unit =
        {
            showToneIcon(
                vector = RoundedIcons.ROUNDED_ICONS_CACHE.value,
                description = null,
                tone = VpnTone.net,
            )
        }

    internal val lambda_15: @Composable () -> Unit =
        {
            showToneIcon(
                vector = AppIcons.pathIcon.vector(),
                description = null,
                tone = VpnTone.route,
            )
        }

    /**
     * lambda_16 and lambda_20 are the same goodIcon painter with the good tone.
     */
    internal val lambda_16: @Composable () -> Unit =
        {
            showToneIcon(
                vector = AppIcons.goodIcon.painter(),
                description = null,
                tone = VpnTone.good,
            )
        }

    internal val lambda_17: @Composable () -> Unit =
        {
            showToneIcon(
                vector = VpnIcons.globe,
                description = null,
                tone = VpnTone.net,
            )
        }

    /**
     * Uses the same padded Column layout as lambda_8 and lambda_13, here with text about DNS while
     * the tunnel is connected.
     */
    internal val lambda_18: @Composable LazyItemScope.() -> Unit =
        {
            Column(Modifier.padding(horizontal = contentPadding())) {
                showPlainText(
                    text = "While the VPN tunnel is connected, the tunnel's DNS is used instead.",
                    modifier = null,
                )
            }
        }

    internal val lambda_19: @Composable () -> Unit =
        {
            Notice(
                text = "Private DNS needs a one-time permission that no dialog can ask for. Grant it from a computer or with Shizuku, or set it by hand: Settings, Connections, More connection settings, Private DNS.",
                tone = NoticeLevel.Warning,
            )
        }

    internal val lambda_20: @Composable () -> Unit =
        {
            showToneIcon(
                vector = AppIcons.goodIcon.painter(),
                description = null,
                tone = VpnTone.good,
            )
        }

    internal val lambda_21: @Composable () -> Unit =
        {
            showToneIcon(
                vector = AppIcons.warnIcon.painter(),
                description = null,
                tone = VpnTone.warn,
            )
        }

    /**
     * A shorter no-server notice, also with no tone, next to the fuller one in lambda_9.
     */
    internal val lambda_22: @Composable () -> Unit =
        {
            Notice(
                text = "No server set up.",
            )
        }
}
