/*
 * Builds the auto-connect and kill-switch tab. RulesTab gathers state from VpnStore, from Rules
 * and from Android's secure VPN settings, then hands plain values and callbacks to RulesContent,
 * which only lays them out. Every change to stored settings goes through the local set helper, so
 * each store write is followed by Rules.sync. The always-on and lockdown values are cached per
 * value of a refresh counter, so each write to them must bump that counter or the switches keep
 * showing the old state. Turning lockdown on waits for a confirmation dialog, while turning it off
 * applies at once.
 */
package `fun`.harshit.keelvpn.ui

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import design.AppIcons
import design.AppType
import design.Button
import design.ButtonStyle
import design.ConfirmDialog
import design.FootNote
import design.Gap
import design.IconButton
import design.Inset
import design.LocalSnackbar
import design.MonoStyle
import design.TextInput
import design.Toggle
import design.Tone
import design.item
import design.palette
import `fun`.harshit.keelvpn.LocalActions
import `fun`.harshit.keelvpn.data.Settings
import `fun`.harshit.keelvpn.data.SystemSettings
import `fun`.harshit.keelvpn.data.VpnStore
import `fun`.harshit.keelvpn.vpn.Rules

/**
 * Holds the tab's state and side effects; the layout itself lives in RulesContent below.
 */
@Composable
fun RulesTab() {
    val context = LocalContext.current
    val actions  = LocalActions.current
    val snackbar = LocalSnackbar.current
    // collectAsState recomposes the tab whenever VpnStore.settings emits, so the toggles and
    // trusted list follow every store update.
    val stored   by VpnStore.settings.collectAsState()
    // Uses plain remember, so the half-typed name is lost if the activity is recreated.
    var newSsid  by remember { mutableStateOf("") }

    // Bumped after a system setting is written so the switches read it again.
    var refresh by remember { mutableIntStateOf(0) }
    // While true, the lockdown confirmation dialog at the end of this function is shown.
    var confirmLockdown by remember { mutableStateOf(false) }

    // Every toggle and trusted-list edit goes through here, so each store update is immediately
    // followed by Rules.sync with the same context.
    fun set(transform: (Settings) -> Settings) {
        VpnStore.updateSettings(transform)
        Rules.sync(context)
    }

    // Read on every recomposition and not keyed to refresh, so a permission granted while the tab
    // is open shows up on the next recomposition.
    val canWrite = SystemSettings.canWrite(context)
    // Only counts as on when this package is the always-on app; another VPN app set as always-on
    // shows here as off. Both values stay cached until refresh changes, so edits made in Android's
    // settings are not seen until then.
    val alwaysOn = remember(refresh) { SystemSettings.alwaysOnApp(context) == context.packageName }
    val lockdown = remember(refresh) { SystemSettings.lockdown(context) }

    // hasLocation is checked afresh on each recomposition, so the location warning goes away once
    // access is granted.
    RulesContent(
        autoWifi = stored.autoWifi,
        autoMobile = stored.autoMobile,
        hasLocation = Rules.hasLocation(context),
        trusted = stored.trusted,
        newSsid = newSsid,
        // Keep the typed name within 32 characters.
        onNewSsid = { newSsid = it.take(32) },
        canWrite = canWrite,
        alwaysOn = alwaysOn,
        lockdown = lockdown,
        onAutoWifi = {
            // Enabling auto-connect needs location or every network looks untrusted.
            if (it && !Rules.hasLocation(context)) actions.requestLocation()
            set { settings -> settings.copy(autoWifi = it) }
        },
        onAutoMobile = { set { settings -> settings.copy(autoMobile = it) } },
        onAllowLocation = actions.requestLocation,
        onRemove = { ssid -> set { it.copy(trusted = it.trusted - ssid) } },
        onAdd = {
            val ssid = newSsid.trim()
            if (ssid.isNotEmpty() && ssid !in stored.trusted) {
                // Example: typing "  Home " stores "Home". If "Home" is already trusted, or the
                // text is only spaces, nothing is written, but the field is still cleared.
                set { it.copy(trusted = it.trusted + ssid) }
            }
            newSsid = ""
        },
        onAddCurrent = {
            val ssid = Rules.currentSsid(context)
            when {
                // Rules.currentSsid returning null can mean either cause, so one message covers
                // both.
                ssid == null -> snackbar.show("Not on Wi-Fi, or location access is missing.", null, null)
                // A network that is already trusted is silently skipped, so the list gets no
                // duplicates.
                ssid in stored.trusted -> Unit
                else -> set { it.copy(trusted = it.trusted + ssid) }
            }
        },
        onVpnSettings = {
            runCatching {
                // runCatching keeps a missing or refused settings screen from crashing the app,
                // and the tap then does nothing. FLAG_ACTIVITY_NEW_TASK lets the intent start even
                // when the context is not an Activity.
                context.startActivity(
                    Intent(android.provider.Settings.ACTION_VPN_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                )
            }
        },
        onAlwaysOn = { on ->
            SystemSettings.setAlwaysOn(context, on)
            refresh++
        },
        onLockdown = { on ->
            // Turning lockdown on asks for confirmation first.
            if (on) confirmLockdown = true
            else { SystemSettings.setLockdown(context, false); refresh++ }
        },
        grantCommand = SystemSettings.GRANT_COMMAND,
    )

    // The dialog closes itself before writing, and bumps refresh after the write so the Lockdown
    // switch reads the new value. Dismissing leaves lockdown untouched.
    if (confirmLockdown) {
        ConfirmDialog(
            title = "Turn on lockdown?",
            onDismiss = { confirmLockdown = false },
            confirmText = "Turn on",
            onConfirm = {
                confirmLockdown = false
                SystemSettings.setLockdown(context, true)
                refresh++
            },
            text = "While lockdown is on, every app that is not inside the tunnel loses its connection " +
                "whenever the tunnel is down, including apps on your Direct list. If your server is " +
                "offline you have no internet at all. Switch it off here or in Android's VPN settings " +
                "to get back online.",
            destructive = true,
        )
    }
}

/**
 * Stateless layout: everything comes in as parameters and every action goes out through a
 * callback, so it never touches VpnStore or system settings itself.
 */
@Composable
fun RulesContent(
    autoWifi: Boolean,
    autoMobile: Boolean,
    hasLocation: Boolean,
    trusted: List<String>,
    newSsid: String,
    onNewSsid: (String) -> Unit,
    canWrite: Boolean,
    alwaysOn: Boolean,
    lockdown: Boolean,
    onAutoWifi: (Boolean) -> Unit,
    onAutoMobile: (Boolean) -> Unit,
    onAllowLocation: () -> Unit,
    onRemove: (String) -> Unit,
    onAdd: () -> Unit,
    onAddCurrent: () -> Unit,
    onVpnSettings: () -> Unit,
    onAlwaysOn: (Boolean) -> Unit,
    onLockdown: (Boolean) -> Unit,
    grantCommand: String,
) {
    Page("Auto-connect") {
        group(
            "auto",
            "Automatic rules",
            "Off by default. They only run after you have agreed once on the Connect tab. " +
                "If you switch the VPN off by hand, rules leave it off on that network until " +
                "you move to another one.",
        ) {
            Toggle(
                "Connect on untrusted Wi-Fi",
                autoWifi,
                onAutoWifi,
                caption = "Any Wi-Fi not in the trusted list. Turns off again on a trusted one.",
                icon = { Icon(AppIcons.Wifi, null) },
            )
            Toggle(
                "Connect on mobile data",
                autoMobile,
                onAutoMobile,
                caption = "Leave off to keep mobile data direct and save battery.",
                icon = { Icon(AppIcons.Cellular, null) },
            )
        }
        // The warning appears only when untrusted-Wi-Fi auto-connect is on without location
        // access; with that rule off, no warning is shown even without location.
        if (autoWifi && !hasLocation) {
            block("loc") {
                FootNote(
                    "Wi-Fi names need Location access.",
                    Modifier.fillMaxWidth(),
                    Tone.Warning,
                    "Allow",
                    onAllowLocation,
                )
            }
        }

        // The description starts differently when the list is empty; the sentence about location
        // access is always appended.
        group(
            "trusted",
            "Trusted Wi-Fi networks",
            (if (trusted.isEmpty()) "None yet. The VPN stays off on networks you add here."
            else "The VPN stays off on these.") +
                " Android hides the Wi-Fi name unless this app may use Location; Keel VPN reads only " +
                "the name of the network you are on, on this phone, and never records or sends it. " +
                "Without it every Wi-Fi counts as untrusted.",
        ) {
            // Each remove button passes its exact name back. List minus drops only the first
            // match, which is enough because adding never creates duplicates.
            trusted.forEach { ssid ->
                item(
                    title = ssid,
                    leading = { Icon(AppIcons.Wifi, null) },
                    trailing = {
                        IconButton(
                            onClick = { onRemove(ssid) },
                            contentDescription = "Remove $ssid",
                            icon = AppIcons.Close,
                        )
                    },
                    maxLines = 1,
                )
            }
            // Always shown after the trusted names, even when there are none, so the list section
            // is never empty.
            item(
                title = "Add the current network",
                leading = { Icon(AppIcons.Add, null) },
                onClick = onAddCurrent,
            )
        }
        block("ssid") {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Gap),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TextInput(
                    newSsid,
                    onNewSsid,
                    Modifier.weight(1f),
                    "Network name (SSID)",
                    singleLine = true,
                )
                // Disabled for blank text; onAdd still trims and checks again, so leading or
                // trailing spaces never get stored.
                Button("Add", onAdd, style = ButtonStyle.Tonal, enabled = newSsid.isNotBlank())
            }
        }

        group(
            "kill",
            "Kill switch",
            "1. Keel VPN reconnects by itself and shows a notification with Disconnect.\n" +
                "2. Always-on VPN: Android restarts the tunnel after a reboot and blocks nothing.\n" +
                "3. Lockdown (\"Block connections without VPN\"): no app outside the tunnel can use " +
                "the network while it is down. Direct apps go offline too.",
        ) {
            item(
                title = "Android VPN settings",
                caption = "Gear icon next to Keel VPN",
                leading = { Icon(AppIcons.Tune, null) },
                external = true,
                onClick = onVpnSettings,
            )
            // Without the secure-settings permission, only the item linking to Android's own VPN
            // settings is shown in this group.
            if (canWrite) {
                Toggle(
                    "Always-on VPN", alwaysOn, onAlwaysOn,
                    caption = "Writes Android's always_on_vpn_app setting.",
                    icon = { Icon(AppIcons.Refresh, null) },
                )
                Toggle(
                    "Lockdown", lockdown, onLockdown,
                    caption = "Block apps outside the tunnel. If the server is unreachable you will " +
                        "have no internet until you switch this off.",
                    icon = { Icon(AppIcons.Lock, null) },
                )
            }
        }
        // The exact complement of the check above, so exactly one of the two ways to control
        // always-on and lockdown is offered.
        if (!canWrite) {
            block("grant") {
                Column(verticalArrangement = Arrangement.spacedBy(Gap)) {
                    Notice(
                        "To switch always-on and lockdown from here, grant the secure-settings permission " +
                            "once (adb or Shizuku). Until then, use Android's own VPN settings.",
                    )
                    // Shows SystemSettings.GRANT_COMMAND in a monospace style so it can be read
                    // and copied exactly.
                    Text(
                        grantCommand,
                        Modifier.padding(horizontal = Inset),
                        color = palette.muted,
                        style = AppType.bodySmall.merge(MonoStyle),
                    )
                }
            }
        }
    }
}
