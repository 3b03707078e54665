/*
 * Supplies the rules screen's leading icons as shared composable lambdas, each pairing one image
 * with a VpnTone and passing a null description. VpnIcons properties are passed as they are.
 * AppIcons entries are turned into an image by calling vector() or painter() inside the lambda, so
 * that call runs every time the lambda is composed.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.runtime.Composable
import kit.AppIcons
import kit.showToneIcon

internal object RulesScreenSingletons {
    internal val lambda_1: @Composable () -> Unit =
        {
            showToneIcon(
                vector = VpnIcons.wifi,
                description = null,
                tone = VpnTone.net,
            )
        }

    internal val lambda_2: @Composable () -> Unit =
        {
            showToneIcon(
                vector = VpnIcons.signal,
                description = null,
                tone = VpnTone.good,
            )
        }

    /**
     * lambda_3 and lambda_6 share the good tone but use different AppIcons entries, checkIcon and
     * okIcon.
     */
    internal val lambda_3: @Composable () -> Unit =
        {
            showToneIcon(
                vector = AppIcons.checkIcon.vector(),
                description = null,
                tone = VpnTone.good,
            )
        }

    internal val lambda_4: @Composable () -> Unit =
        {
            showToneIcon(
                vector = AppIcons.directionsIcon.painter(),
                description = null,
                tone = VpnTone.route,
            )
        }

    internal val lambda_5: @Composable () -> Unit =
        {
            showToneIcon(
                vector = AppIcons.quietIcon.vector(),
                description = null,
                tone = VpnTone.quiet,
            )
        }

    internal val lambda_6: @Composable () -> Unit =
        {
            showToneIcon(
                vector = AppIcons.okIcon.vector(),
                description = null,
                tone = VpnTone.good,
            )
        }

    /**
     * This is the only entry in this object with the warn tone.
     */
    internal val lambda_7: @Composable () -> Unit =
        {
            showToneIcon(
                vector = AppIcons.alertIcon.vector(),
                description = null,
                tone = VpnTone.warn,
            )
        }
}
