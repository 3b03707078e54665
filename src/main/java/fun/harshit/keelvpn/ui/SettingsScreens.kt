/*
 * Compose settings screens: a list of entries that opens one of three detail screens (server and
 * key, DNS-only mode, diagnostics), shown side by side on wide layouts or one at a time otherwise.
 * Each detail screen has a stateful part and a stateless Content part. The stateful part collects
 * the VpnStore and TunnelManager flows, keeps dialog and busy flags in remembered state, and
 * launches server calls on a coroutine scope tied to the composition. The Content part only
 * renders the values it is given and forwards clicks. Outcomes reach the user as snackbar
 * messages, and failures pass through friendly first. The sub-screen key is a plain string; any
 * value other than "dns" or "diag" means the server screen.
 */
package `fun`.harshit.keelvpn.ui

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import design.ConfirmDialog
import design.LocalSnackbar
import design.TwoPane
import `fun`.harshit.keelvpn.KeelEnv
import `fun`.harshit.keelvpn.LocalActions
import `fun`.harshit.keelvpn.data.ServerConfig
import `fun`.harshit.keelvpn.data.SystemSettings
import `fun`.harshit.keelvpn.data.VpnServer
import `fun`.harshit.keelvpn.data.VpnStore
import `fun`.harshit.keelvpn.vpn.Fmt
import `fun`.harshit.keelvpn.vpn.LeakTest
import `fun`.harshit.keelvpn.vpn.Phase
import `fun`.harshit.keelvpn.vpn.Rules
import `fun`.harshit.keelvpn.vpn.TunnelManager
import `fun`.harshit.keelvpn.vpn.VpnControl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiException
import java.io.ByteArrayInputStream
import java.util.concurrent.CancellationException

/**
 * Maps a sub-screen key to its heading. Null, "server" and any unknown key all fall to the else
 * branch, which matches the routing in SettingsDetail.
 */
fun settingsTitle(sub: String?): String =
    when (sub) {
        "dns" -> "DNS-only mode"
        "diag" -> "Diagnostics"
        else -> "Server and key"
    }

/**
 * Turns a failed server call into snackbar text. Only an ApiException whose code is 404 gets the
 * special sentence. Any other exception shows its own message, or a generic sentence when that
 * message is null.
 */
private fun friendly(e: Throwable): String =
    if (e is ApiException && e.code == 404) {
        "The server's VPN route is not live yet (404). You can import a WireGuard .conf in the meantime."
    } else {
        e.message ?: "The request failed."
    }

/**
 * Builds the repair action shared by the server and diagnostics screens. The busy flag is
 * remembered per call site, so each screen that uses this keeps its own flag and its own coroutine
 * scope.
 */
@Composable
fun rememberRepairer(): Repairer {
    val scope = rememberCoroutineScope()
    val snack = LocalSnackbar.current
    var busy by remember { mutableStateOf(false) }
    // The lambda reads busy through the state delegate when it is tapped, not when it is built, so
    // it always sees the latest value.
    val run = {
        // A second tap while a repair is running is ignored.
        if (!busy) {
            // The coroutine runs in the composition's scope, so leaving the screen cancels a
            // repair that is still in flight.
            scope.launch {
                busy = true
                val message =
                    try {
                        VpnServer.repair()
                        "Repaired."
                    } catch (e: CancellationException) {
                        // Rethrowing cancellation lets the coroutine end quietly when its scope
                        // goes away, instead of reporting the cancellation as a failed repair.
                        throw e
                    } catch (e: Exception) {
                        friendly(e)
                    }
                // busy is cleared before the snackbar appears, so the Repair button is enabled
                // again while the message is still showing.
                busy = false
                snack.show(message, null, null)
            }
        }
    }
    // Repairer is given the busy value as read now. A change to busy recomposes the caller and
    // builds a new Repairer with the fresh value.
    return Repairer(busy, run)
}

/**
 * Chooses the settings layout. A wide layout shows a two-pane view. A narrow layout shows the list
 * when sub is null, or else only the chosen detail screen.
 */
@Composable
fun SettingsTab(wide: Boolean, sub: String?, onSub: (String?) -> Unit) {
    val cfg by VpnStore.config.collectAsState()
    val ctx = LocalContext.current
    // Read in the composition body with no listener, so the battery status only updates when this
    // composable recomposes, for example after returning from the system settings page.
    val batteryOk =
        ctx.getSystemService(PowerManager::class.java).isIgnoringBatteryOptimizations(ctx.packageName)
    // onBattery opens the system list of battery optimisation exceptions, and onAbout opens this
    // app's details page through a "package" URI. Both start from a plain Context, hence
    // FLAG_ACTIVITY_NEW_TASK. sync is an empty composable here, so the sync slot renders nothing.
    val list: @Composable () -> Unit = {
        SettingsList(
            cfg = cfg,
            batteryOk = batteryOk,
            wide = wide,
            onSub = onSub,
            onBattery = {
                ctx.startActivity(
                    Intent(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                )
            },
            onAbout = {
                ctx.startActivity(
                    Intent(
                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", ctx.packageName, null),
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                )
            },
            sync = {},
        )
    }
    // A null sub falls back to "server", so the right-hand pane always shows a detail screen.
    if (wide) {
        // List and detail side by side; the detail has no back arrow.
        TwoPane(list, { SettingsDetail(sub ?: "server", null, true) }, null, 0.42f)
    } else if (sub == null) {
        list()
    } else {
        // The back action clears sub, which sends a narrow layout back to the list.
        SettingsDetail(sub, { onSub(null) }, false)
    }
}

/**
 * Stateless list of settings entries. It is drawn through Page, whose builder gives each group,
 * block or item its own string key.
 */
@Composable
fun SettingsList(
    cfg: ServerConfig?,
    batteryOk: Boolean,
    wide: Boolean,
    onSub: (String) -> Unit,
    onBattery: () -> Unit,
    onAbout: () -> Unit,
    sync: @Composable () -> Unit,
) {
    Page("Settings", null, null, wide) {
        group("tunnel", "Tunnel") {
            Column {
                TextButton(onClick = { onSub("server") }) {
                    // With no stored config the server entry adds "not set up" to its title. The
                    // other entries always show their plain titles.
                    Text(if (cfg == null) "${settingsTitle("server")}: not set up" else settingsTitle("server"))
                }
                TextButton(onClick = { onSub("dns") }) { Text(settingsTitle("dns")) }
                TextButton(onClick = { onSub("diag") }) { Text(settingsTitle("diag")) }
            }
        }
        val batteryCaption =
            if (batteryOk) {
                "Battery use is unrestricted for Keel VPN."
            } else {
                "Samsung can stop a VPN in the background. Set Keel VPN to Unrestricted so Android does not stop the tunnel."
            }
        // Once battery use is unrestricted, the button is replaced by a status line, so there is
        // nothing left to tap.
        group("battery", "This phone", batteryCaption) {
            if (batteryOk) {
                Text("Battery: Unrestricted")
            } else {
                Button(onClick = onBattery) { Text("Set Unrestricted") }
            }
        }
        // The sync slot is rendered as its own keyed item between the battery and about groups.
        item(key = "sync") { sync() }
        group(
            "about",
            "This app",
            "For personal use with your own server. No traffic logs, no analytics; the private key is sealed with the Android Keystore and never leaves this phone.",
        ) {
            TextButton(onClick = onAbout) { Text("App info") }
        }
        // The licence entry is plain text with no click handler.
        item(key = "licence") { Text("Open-source licences") }
    }
}

/**
 * Routes a sub-screen key to its screen with the same fallback as settingsTitle. On wide layouts
 * onBack arrives as null, so the detail shows no back arrow.
 */
@Composable
private fun SettingsDetail(sub: String, onBack: (() -> Unit)?, wide: Boolean) {
    when (sub) {
        "dns" -> DnsOnlyScreen(onBack, wide)
        "diag" -> DiagnosticsScreen(onBack, wide)
        else -> ServerScreen(onBack, wide)
    }
}

// ---- Server and key ----------------------------------------------------------

@Composable
fun ServerScreen(onBack: (() -> Unit)? = null, wide: Boolean = false) {
    // Holds the state behind the server and key screen: the enrolling and pasting flags and the
    // open confirmation. All results are reported through the snackbar, and ServerContent only
    // draws them.
    val ctx = LocalContext.current
    val actions = LocalActions.current
    val snack = LocalSnackbar.current
    val scope = rememberCoroutineScope()
    val cfg by VpnStore.config.collectAsState()
    val settings by VpnStore.settings.collectAsState()
    val ui by TunnelManager.ui.collectAsState()
    var enrolling by remember { mutableStateOf(false) }
    var pasting by remember { mutableStateOf(false) }
    // "rotate", "remove" or "forget" while that confirmation is open.
    var confirm by remember { mutableStateOf<String?>(null) }
    // Every phase except Off and Error counts as running, including phases where the tunnel is
    // still being set up. Enrolling is refused and forgetting disconnects first whenever this is
    // true.
    val running = ui.phase != Phase.Off && ui.phase != Phase.Error
    val repairer = rememberRepairer()

    // Used both for the first enrolment and for key rotation. It returns with a snackbar instead
    // of enrolling while the tunnel is running.
    fun enrol() {
        if (running) {
            snack.show("Disconnect first, then enrol again.", null, null)
            return
        }
        scope.launch {
            enrolling = true
            // keyOrNull runs on the IO dispatcher before VpnServer.enrol and its result is
            // discarded, so whatever work it does happens off the main thread ahead of enrolment.
            withContext(Dispatchers.IO) { KeelEnv.identity.keyOrNull() }
            val result =
                try {
                    // Wrapping the call in a Result lets enrolling be cleared once for both
                    // outcomes before the message is built.
                    Result.success(VpnServer.enrol())
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Result.failure(e)
                }
            enrolling = false
            val error = result.exceptionOrNull()
            // On success the device name is read again from VpnServer after enrolment, rather than
            // taken from the settings field.
            val message =
                if (error == null) {
                    "Enrolled as \"" + VpnServer.deviceName() + "\". The private key was made on this phone and stays here."
                } else {
                    friendly(error)
                }
            snack.show(message, null, null)
        }
    }

    // Device name edits are cut to 40 characters before storing. onEnrol enrols at once when there
    // is no config; otherwise it opens the rotate confirmation. Remove and forget always go
    // through a confirmation first.
    ServerContent(
        cfg = cfg,
        deviceName = settings.deviceName,
        onDeviceName = { name -> VpnStore.updateSettings { it.copy(deviceName = name.take(40)) } },
        model = Build.MODEL,
        enrolling = enrolling,
        repairing = repairer.busy,
        onBack = onBack,
        wide = wide,
        onEnrol = {
            if (cfg == null) enrol() else confirm = "rotate"
        },
        onRepair = repairer.run,
        onPickConf = actions.pickConf,
        onPaste = { pasting = true },
        onRemove = { confirm = "remove" },
        onForget = { confirm = "forget" },
    )

    // The import runs on the main thread inside the click. Kotlin's toByteArray encodes the pasted
    // text as UTF-8. On failure the dialog stays open so the text can be corrected; only a
    // successful import closes it.
    if (pasting) {
        PasteDialog(
            onDismiss = { pasting = false },
            onImport = { text ->
                val result = runCatching { VpnServer.importConf(ByteArrayInputStream(text.toByteArray())) }
                snack.show(
                    if (result.isSuccess) {
                        "Imported. The key stays on this phone."
                    } else {
                        "Could not import: that is not a valid WireGuard config."
                    },
                    null,
                    null,
                )
                if (result.isSuccess) pasting = false
            },
        )
    }

    // Every dialog sets confirm back to null on both dismiss and confirm, so at most one
    // confirmation is open at a time.
    when (confirm) {
        "rotate" ->
            ConfirmDialog(
                "Rotate the key?",
                { confirm = null },
                "Rotate",
                {
                    // confirm is cleared before enrol runs, and enrol still checks running, so a
                    // rotation is refused while the tunnel is up.
                    confirm = null
                    enrol()
                },
                text = "A fresh key pair is made on this phone and registered under the same name. The old key stops working once the server replaces it.",
            )
        "remove" -> {
            // The dialog text is built with the device name at the moment the dialog is composed.
            val text =
                "The server deletes the peer \"" + VpnServer.deviceName() +
                    "\". The tunnel will stop working until you enrol again."
            ConfirmDialog(
                "Remove from server?",
                { confirm = null },
                "Remove",
                {
                    confirm = null
                    // Removal has no busy flag of its own. The Remove button is disabled only
                    // while enrolling, and the dialog is already closed when the call starts.
                    scope.launch {
                        val message =
                            try {
                                VpnServer.removeSelf()
                                "Removed from the server."
                            } catch (e: CancellationException) {
                                throw e
                            } catch (e: Exception) {
                                friendly(e)
                            }
                        snack.show(message, null, null)
                    }
                },
                text = text,
                destructive = true,
            )
        }
        "forget" ->
            ConfirmDialog(
                "Forget the server?",
                { confirm = null },
                "Forget",
                {
                    confirm = null
                    // A running tunnel is disconnected before the stored enrolment is deleted.
                    if (running) VpnControl.disconnect(ctx)
                    VpnStore.forgetEnrolment()
                },
                text = "The key and the server details are deleted from this phone. The server keeps the peer until you remove it.",
                destructive = true,
            )
    }
}

/**
 * Stateless layout of the server screen. Every action is a callback, and only cfg decides which
 * groups appear.
 */
@Composable
fun ServerContent(
    cfg: ServerConfig?,
    deviceName: String,
    onDeviceName: (String) -> Unit,
    model: String,
    enrolling: Boolean,
    repairing: Boolean,
    onBack: (() -> Unit)?,
    wide: Boolean,
    onEnrol: () -> Unit,
    onRepair: () -> Unit,
    onPickConf: () -> Unit,
    onPaste: () -> Unit,
    onRemove: () -> Unit,
    onForget: () -> Unit,
) {
    Page("Server and key", onBack, "Settings", wide) {
        if (cfg == null) {
            block("none") { Text("No server yet. Enrol with your server or import a WireGuard config.") }
        } else {
            // Only the source value "import" gets the .conf caption; any other source counts as
            // enrolled.
            val caption = if (cfg.source == "import") "Imported from a .conf" else "Enrolled with your server"
            group("server", "Your server", caption) {
                Column {
                    Text("Source: ${cfg.source}")
                    Text("DNS host: ${cfg.dnsHost ?: "none"}")
                }
            }
        }
        block("device") {
            // The phone model shows as a placeholder while the name field is empty.
            OutlinedTextField(
                value = deviceName,
                onValueChange = onDeviceName,
                label = { Text("Device name") },
                placeholder = { Text(model) },
                singleLine = true,
            )
        }
        block("enrol") {
            // Disabled while an enrolment is running, so the same button can't start a second one.
            // The label switches to rotation once a config exists.
            Button(onClick = onEnrol, enabled = !enrolling) {
                Text(if (cfg == null) "Enrol" else "Rotate the key")
            }
        }
        item(key = "enrol-note") { Text("The private key is made on this phone and never leaves it.") }
        group(
            "import",
            "Import a WireGuard config",
            "QR import is not included, to keep the app small. Paste the text or share the file.",
        ) {
            Row {
                OutlinedButton(onClick = onPickConf) { Text("Open a .conf") }
                OutlinedButton(onClick = onPaste) { Text("Paste") }
            }
        }
        // Repair, remove and forget need an existing config, so this group is hidden until one is
        // stored.
        if (cfg != null) {
            group("remove", "Repair and remove") {
                Column {
                    Button(onClick = onRepair, enabled = !repairing) { Text("Repair") }
                    // Disabled during enrolment so that a removal and an enrolment can't run at
                    // the same time.
                    OutlinedButton(onClick = onRemove, enabled = !enrolling) { Text("Remove from server") }
                    OutlinedButton(onClick = onForget) { Text("Forget the server") }
                }
            }
        }
    }
}

/**
 * The pasted text lives in the dialog's own remembered state, so it is lost when the dialog
 * closes. Import passes on the text as it stands at the time of the click.
 */
@Composable
private fun PasteDialog(onDismiss: () -> Unit, onImport: (String) -> Unit) {
    var text by remember { mutableStateOf("") }
    ConfirmDialog("Paste a WireGuard config", onDismiss, "Import", { onImport(text) }) {
        OutlinedTextField(
            value = text,
            onValueChange = { text = it },
        )
    }
}

// ---- DNS-only mode -----------------------------------------------------------

@Composable
fun DnsOnlyScreen(onBack: (() -> Unit)? = null, wide: Boolean = false) {
    // Stateful part of the DNS-only screen. It reads the system Private DNS mode and host, picks
    // the hostname to offer, and checks that hostname before it can be applied.
    val ctx = LocalContext.current
    val snack = LocalSnackbar.current
    val cfg by VpnStore.config.collectAsState()
    val settings by VpnStore.settings.collectAsState()
    // Bumped after each change so the Private DNS state is read again.
    var refresh by remember { mutableIntStateOf(0) }
    // Unlike mode and host, the permission check is not remembered, so it is read again on every
    // recomposition.
    val granted = SystemSettings.canWrite(ctx)
    val mode = remember(refresh) { SystemSettings.privateDnsMode(ctx) }
    val current = remember(refresh) { SystemSettings.privateDnsHost(ctx) }
    // A non-blank hostname in settings wins. Otherwise the config's DNS host is used, and with
    // neither the field is empty.
    val host = settings.dnsHost.ifBlank { cfg?.dnsHost ?: "" }
    // Requires a trimmed length of 4 to 253 and labels of 1 to 63 letters, digits or inner
    // hyphens, each followed by a dot, ending in a top-level label of at least two letters.
    // "dns.example.com" passes. "localhost" fails because it has no dot, "a.b" fails on both
    // length and the one-letter ending, and a trailing dot also fails.
    val hostOk =
        Regex("^(?=.{4,253}$)([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,}$").matches(host.trim())
    // Maps the system's Private DNS mode string to a label. Any value other than the three known
    // modes shows as "Unknown".
    val status =
        when (mode) {
            "off" -> "Off"
            "opportunistic" -> "Automatic"
            "hostname" -> "Hostname: $current"
            else -> "Unknown"
        }

    // The host is trimmed and cut to 253 characters on every edit. Apply and reset bump refresh
    // whether or not Android accepted the change, so the displayed status always shows the real
    // system value.
    DnsContent(
        status = status,
        host = host,
        onHost = { value -> VpnStore.updateSettings { it.copy(dnsHost = value.trim().take(253)) } },
        hostOk = hostOk,
        granted = granted,
        grantCommand = SystemSettings.GRANT_COMMAND,
        onBack = onBack,
        wide = wide,
        onApply = {
            val ok = SystemSettings.setPrivateDnsHostname(ctx, host.trim())
            refresh++
            snack.show(
                if (ok) {
                    "Private DNS set. Android may show \"Private DNS server cannot be accessed\" if the host does not answer."
                } else {
                    "Android refused the change."
                },
                null,
                null,
            )
        },
        onReset = {
            val ok = SystemSettings.resetPrivateDns(ctx)
            refresh++
            snack.show(if (ok) "Private DNS is Automatic again." else "Android refused the change.", null, null)
        },
    )
}

/**
 * Stateless layout of the DNS-only screen; every change goes back through the callbacks.
 */
@Composable
fun DnsContent(
    status: String,
    host: String,
    onHost: (String) -> Unit,
    hostOk: Boolean,
    granted: Boolean,
    grantCommand: String,
    onBack: (() -> Unit)?,
    wide: Boolean,
    onApply: () -> Unit,
    onReset: () -> Unit,
) {
    Page("DNS-only mode", onBack, "Settings", wide) {
        group(
            "now",
            "Ad blocking without a VPN",
            "No VpnService runs, so there is no tunnel, no key icon and almost no battery cost. Only DNS lookups go to your AdGuard Home; everything else uses the normal network. This needs your server to offer a DNS-over-TLS hostname (for example dns.example.com on port 853).",
        ) {
            Text("Private DNS now: $status")
        }
        block("host") {
            OutlinedTextField(
                value = host,
                onValueChange = onHost,
                label = { Text("DNS-over-TLS hostname") },
                isError = !hostOk,
                singleLine = true,
            )
        }
        block("buttons") {
            Row {
                // Applying needs both the permission and a valid hostname. Resetting needs only
                // the permission.
                Button(onClick = onApply, enabled = granted && hostOk) { Text("Use this host") }
                OutlinedButton(onClick = onReset, enabled = granted) { Text("Back to Automatic") }
            }
        }
        item(key = "dns-note") { Text("Android applies Private DNS to every app on this phone.") }
        // The adb instructions are shown only while the permission is missing.
        if (!granted) {
            block("grant") { Text("Changing Private DNS needs a one-time permission, granted from a computer with adb:") }
            item(key = "grant-cmd") { Text(grantCommand) }
        }
    }
}

// ---- Diagnostics -------------------------------------------------------------

@Composable
fun DiagnosticsScreen(onBack: (() -> Unit)? = null, wide: Boolean = false) {
    // Gathers a snapshot of the tunnel, the system and the phone into DiagUi on each
    // recomposition. The system values are read directly, not observed, so they refresh only when
    // this recomposes.
    val ctx = LocalContext.current
    val ui by TunnelManager.ui.collectAsState()
    val cfg by VpnStore.config.collectAsState()
    val active by VpnStore.activeName.collectAsState()
    val settings by VpnStore.settings.collectAsState()
    val pm = ctx.getSystemService(PowerManager::class.java)
    // The time is taken during composition, so the handshake age moves on only when something
    // triggers a recomposition.
    val now = System.currentTimeMillis()
    // routeSummary's pair is split into its IPv4 and IPv6 parts.
    val (routeV4, routeV6) = TunnelManager.routeSummary()
    val repairer = rememberRepairer()
    var leak by remember { mutableStateOf<String?>(null) }
    var leakTesting by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    fun yn(value: Boolean) = if (value) "yes" else "no"

    // A handshake time of zero or less shows "none". The last error falls back from the tunnel's
    // error to VpnStore.lastError and then to "none". Always-on reads "yes" only when the
    // always-on app is this package.
    val info =
        DiagUi(
            ui.phase.name,
            if (ui.handshakeMs > 0L) "${Fmt.age(now - ui.handshakeMs)} ago" else "none",
            ui.error ?: VpnStore.lastError ?: "none",
            active,
            TunnelManager.backendVersion(),
            yn(SystemSettings.alwaysOnApp(ctx) == ctx.packageName),
            yn(SystemSettings.lockdown(ctx)),
            routeV4,
            routeV6,
            settings.blockIpv6,
            cfg,
            yn(KeelEnv.identity.keyOrNull() != null),
            yn(pm.isIgnoringBatteryOptimizations(ctx.packageName)),
            yn(SystemSettings.canWrite(ctx)),
            yn(Rules.hasLocation(ctx)),
        )

    DiagnosticsContent(
        ui = info,
        repairing = repairer.busy,
        onRepair = repairer.run,
        leakTesting = leakTesting,
        leak = leak,
        onLeakTest = {
            scope.launch {
                // leakTesting disables the Leak test button while the test runs. The string
                // returned replaces any earlier result.
                leakTesting = true
                leak = LeakTest.run()
                leakTesting = false
            }
        },
        onBlockIpv6 = { on -> VpnStore.updateSettings { it.copy(blockIpv6 = on) } },
        onBack = onBack,
        wide = wide,
    )
}

/**
 * Stateless diagnostics layout. It renders a DiagUi and forwards the repair, leak-test and IPv6
 * actions.
 */
@Composable
fun DiagnosticsContent(
    ui: DiagUi,
    repairing: Boolean,
    onRepair: () -> Unit,
    leakTesting: Boolean,
    leak: String?,
    onLeakTest: () -> Unit,
    onBlockIpv6: (Boolean) -> Unit,
    onBack: (() -> Unit)?,
    wide: Boolean,
) {
    Page("Diagnostics", onBack, "Settings", wide) {
        group("tunnel", "Tunnel") {
            Column {
                Text("State: ${ui.state}")
                Text("Handshake: ${ui.handshake}")
                Text("Last error: ${ui.lastError}")
                Text("Profile: ${ui.profile}")
                Text("Backend: ${ui.engine}")
                Text("Always-on: ${ui.alwaysOn}")
                Text("Lockdown: ${ui.lockdown}")
            }
        }
        group(
            "routing",
            "Routing",
            "Android keeps IPv6 on the normal network when a VPN has no IPv6 route, so IPv6-only paths can bypass the tunnel. The switch drops IPv6 instead. Off by default; takes effect when the tunnel restarts.",
        ) {
            Column {
                Text("IPv4 route: ${ui.allowed}")
                Text("IPv6 route: ${ui.v6}")
                Row {
                    Text("Block IPv6")
                    // The switch only stores the setting; the group's caption notes that it takes
                    // effect when the tunnel restarts.
                    Switch(checked = ui.blockIpv6, onCheckedChange = onBlockIpv6)
                }
            }
        }
        group(
            "tools",
            "Tools",
            "The leak test briefly puts this app inside the tunnel (the tunnel restarts twice), reads your public IPv4 and IPv6 from icanhazip.com, then restores normal routing.",
        ) {
            Row {
                Button(onClick = onRepair, enabled = !repairing) { Text("Repair") }
                OutlinedButton(onClick = onLeakTest, enabled = !leakTesting) { Text("Leak test") }
            }
        }
        // The leak block appears only once a test has produced a result.
        if (leak != null) {
            block("leak") { Text(leak) }
        }
        if (ui.cfg == null) {
            block("nocfg") { Text("No config on this phone.") }
        } else {
            group("config", "Config", "Keys are never shown.") {
                // The else branch still unwraps cfg with let instead of relying on the null check
                // above.
                ui.cfg?.let { cfg ->
                    Column {
                        Text("Source: ${cfg.source}")
                        Text("DNS host: ${cfg.dnsHost ?: "none"}")
                    }
                }
            }
        }
        group(
            "phone",
            "Phone",
            "Tunnel latency is not measured: this app is kept outside its own tunnel, so a ping from here would not travel through it. The handshake age above is the health signal.",
        ) {
            Column {
                // These values were turned into "yes" or "no" strings by DiagnosticsScreen before
                // reaching this layout.
                Text("Key on this phone: ${ui.token}")
                Text("Battery unrestricted: ${ui.battery}")
                Text("Secure settings granted: ${ui.secure}")
                Text("Location on: ${ui.wifiName}")
            }
        }
    }
}
