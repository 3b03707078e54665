/*
 * Holds the apps screen's fixed composable content as lambdas stored once in an object, so every
 * use passes the same instance: an app icon looked up by package name, a Lockdown warning, a badge
 * and an empty-search state for list items.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import kit.AppIcons
import kit.NoticeLevel
import kit.showBadge
import kit.showEmptyState

internal object AppsScreenSingletons {
    /**
     * The package name is handed straight to AppIcon, with no check or fallback here.
     */
    internal val lambda_1: @Composable (String) -> Unit =
        { packageName ->
            AppIcon(packageName)
        }

    internal val lambda_2: @Composable () -> Unit =
        {
            Notice(
                text = "Lockdown is on: Direct apps lose their connection whenever the VPN is down, instead of bypassing it.",
                tone = NoticeLevel.Warning,
            )
        }

    internal val lambda_3: @Composable LazyItemScope.() -> Unit =
        {
            showBadge(
                color = 6,
            )
        }

    internal val lambda_4: @Composable LazyItemScope.() -> Unit =
        {
            showEmptyState(
                title = null,
                message = "Try another search or filter.",
                icon = AppIcons.warnIcon.painter(),
                action = null,
                modifier = null,
            )
        }
}
