/*
 * Builds the home screen as a column: a weighted top box shows one of four tab screens picked by
 * an integer index, and the navigation bar sits beneath it. The index and a Settings sub-page key
 * survive recreation. A saveable state holder keyed by the index keeps each tab's saved state
 * across switches. A coroutine watches KeelEnv.navRequest and switches tabs on request.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.activity.compose.BackHandler
import design.AppIcons
import `fun`.harshit.keelvpn.KeelEnv

/** The four bottom-nav tabs, each with its icon. */
val VpnTabs = listOf(
    VpnTab("Connect", AppIcons.Connect),
    VpnTab("Apps", AppIcons.Apps),
    VpnTab("Auto", AppIcons.Auto),
    VpnTab("Settings", AppIcons.Settings),
)

/** App shell: the four tabs above a bottom navigation bar. */
@Composable
fun KeelHome() {
    // Screens 600dp or wider count as wide; the flag goes to the tabs and turns off the back
    // handler.
    val wide = LocalConfiguration.current.screenWidthDp >= 600
    // Index into VpnTabs: 0 Connect, 1 Apps, 2 Auto, and any other value shows Settings.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    var sub by rememberSaveable { mutableStateOf<String?>(null) }   // Settings sub-page
    // Uses plain remember, so unlike tab and sub, a pending connect prompt is lost on recreation.
    var connectAsked by remember { mutableStateOf(false) }          // tab-open connect prompt
    val stateHolder = rememberSaveableStateHolder()

    // Honor navigation requests ("apps", "connect") published through KeelEnv.
    LaunchedEffect(Unit) {
        KeelEnv.navRequest.collect { dest ->
            if (dest != null) {
                // Resetting marks the request handled, and the null check skips the null this
                // writes. Unknown destinations fall back to Connect, so "settings" gives tab 0.
                KeelEnv.navRequest.value = null
                when (dest) {
                    "apps" -> tab = 1
                    "connect" -> { tab = 0; connectAsked = true }
                    else -> tab = 0
                }
            }
        }
    }

    // Back closes a Settings sub-page only on narrow screens; otherwise other handlers get it.
    BackHandler(enabled = tab == 3 && sub != null && !wide) { sub = null }

    Column(Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.safeDrawing)) {
        Box(Modifier.weight(1f).fillMaxWidth()) {
            // Keeps each tab's saveable state while switching tabs.
            stateHolder.SaveableStateProvider(tab) {
                // onOpenServer sets tab 3 and sub "server", so Settings opens directly on that
                // sub-page.
                when (tab) {
                    0 -> ConnectTab(
                        connectAsked = connectAsked,
                        onDismissConsent = { connectAsked = false },
                        wide = wide,
                        onOpenApps = { tab = 1 },
                        onOpenServer = { tab = 3; sub = "server" },
                    )
                    1 -> AppsTab(wide = wide)
                    2 -> RulesTab()
                    else -> SettingsTab(wide, sub, { sub = it })
                }
            }
        }
        // Picking a tab leaves sub as it is, so going back to Settings shows the last sub-page.
        VpnNavBar(
            tabs = VpnTabs,
            selected = tab,
            onSelect = { tab = it },
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
