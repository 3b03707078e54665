/*
 * Holds the connect screen's fixed composable content as shared lambdas in one object: a padded
 * badge and a padded empty message, both as lazy-list item content, a full-width warning about
 * sample numbers, and a route-toned icon.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kit.AppIcons
import kit.NoticeLevel
import kit.contentPadding
import kit.listPadding
import kit.showBadge
import kit.showNote
import kit.showPlainText
import kit.showToneIcon

internal object ConnectScreenSingletons {
    /**
     * The horizontal inset comes from listPadding(), not from the contentPadding() that lambda_3
     * uses, and outlined is set to false.
     */
    internal val lambda_1: @Composable LazyItemScope.() -> Unit =
        {
            showBadge(
                modifier = Modifier.padding(horizontal = listPadding()),
                color = 2,
                outlined = false,
            )
        }

    internal val lambda_2: @Composable () -> Unit =
        {
            showNote(
                text = "Sample numbers: the stats route did not answer.",
                modifier = Modifier.fillMaxWidth(),
                tone = NoticeLevel.Warning,
            )
        }

    /**
     * The Box only adds the horizontal inset, because showPlainText is given a null modifier.
     */
    internal val lambda_3: @Composable LazyItemScope.() -> Unit =
        {
            Box(Modifier.padding(horizontal = contentPadding())) {
                showPlainText(
                    text = "No blocked domains yet today.",
                    modifier = null,
                )
            }
        }

    internal val lambda_4: @Composable () -> Unit =
        {
            showToneIcon(
                vector = AppIcons.routeIcon.vector(),
                description = null,
                tone = VpnTone.route,
            )
        }
}
