package `fun`.harshit.keelvpn.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import design.ConfirmDialog
import design.NoticeKind
import design.Palette
import design.TwoPane
import `fun`.harshit.keelvpn.LocalActions
import `fun`.harshit.keelvpn.data.StatsMath
import `fun`.harshit.keelvpn.data.VpnServer
import `fun`.harshit.keelvpn.data.VpnStore
import `fun`.harshit.keelvpn.vpn.Fmt
import `fun`.harshit.keelvpn.vpn.Phase
import `fun`.harshit.keelvpn.vpn.TunnelManager
import `fun`.harshit.keelvpn.vpn.VpnControl
import kotlinx.coroutines.CancellationException

/**
 * Binds the tunnel, the store and the server's DNS stats to ConnectContent. The first Connect, and
 * the `keelvpn://connect` prompt ([connectAsked]), ask for consent; once agreed, the prompt connects.
 */
@Composable
fun ConnectTab(
    connectAsked: Boolean,
    onDismissConsent: () -> Unit,
    wide: Boolean,
    onOpenApps: () -> Unit,
    onOpenServer: () -> Unit,
) {
    val context = LocalContext.current
    val actions = LocalActions.current
    val vpn by TunnelManager.ui.collectAsState()
    val cfg by VpnStore.config.collectAsState()
    val settings by VpnStore.settings.collectAsState()
    val profiles by VpnStore.profiles.collectAsState()
    val active by VpnStore.activeName.collectAsState()
    var askConsent by remember { mutableStateOf(false) }
    var stats by remember { mutableStateOf<StatsRes?>(null) }
    val off = vpn.phase == Phase.Off || vpn.phase == Phase.Error

    LaunchedEffect(Unit) {
        stats = try { StatsRes(VpnServer.stats(), null) }
            catch (e: CancellationException) { throw e }
            catch (e: Exception) { StatsRes(null, e.message ?: "The server's stats did not load.") }
    }
    LaunchedEffect(connectAsked, settings.consented) {
        if (connectAsked && settings.consented) {
            onDismissConsent()
            if (off) actions.connect()
        }
    }

    // Figures are worked out on each pass; the stats poll redraws the screen while the tunnel runs.
    val now = System.currentTimeMillis()
    val ui = ConnectUi(
        vpn.phase, cfg?.endpoint ?: "", active, vpn.error ?: "",
        uptime = if (vpn.sinceMs > 0) Fmt.age(now - vpn.sinceMs) else "",
        handshake = if (vpn.handshakeMs > 0) "${Fmt.age(now - vpn.handshakeMs)} ago" else "never",
        down = Fmt.bytes(vpn.rx),
        up = Fmt.bytes(vpn.tx),
    )
    ConnectContent(
        ui = ui,
        hasServer = remember(cfg) { VpnStore.hasConfig() },
        stats = stats,
        profiles = profiles.map { it.name },
        wide = wide,
        onToggle = {
            when {
                !off -> VpnControl.disconnect(context)
                settings.consented -> actions.connect()
                else -> askConsent = true
            }
        },
        onProfile = { VpnStore.setActive(it) },
        onOpenApps = onOpenApps,
        onOpenServer = onOpenServer,
    )

    if (askConsent || (connectAsked && !settings.consented)) {
        ConfirmDialog(
            title = "Switch on Keel VPN?",
            onDismiss = { askConsent = false; onDismissConsent() },
            confirmText = "Agree",
            onConfirm = {
                askConsent = false
                onDismissConsent()
                VpnStore.updateSettings { it.copy(consented = true) }
                actions.connect()
            },
            text = "This phone's traffic goes through the WireGuard tunnel to your own server, except " +
                "the apps your profile keeps direct. Nothing is switched on until you agree, and you " +
                "can disconnect at any time.",
        )
    }
}

/** Stateless layout: the state tile and figures, the profile switch, and the DNS stats. */
@Composable
private fun ConnectContent(
    ui: ConnectUi,
    hasServer: Boolean,
    stats: StatsRes?,
    profiles: List<String>,
    wide: Boolean,
    onToggle: () -> Unit,
    onProfile: (String) -> Unit,
    onOpenApps: () -> Unit,
    onOpenServer: () -> Unit,
) {
    val head: LazyListScope.() -> Unit = {
        if (!hasServer) {
            block("setup") {
                Notice("No server yet. Nothing is on until you say so.", Modifier.fillMaxWidth(),
                    NoticeKind.Warning, "Set up", onOpenServer)
            }
        }
        if (ui.error.isNotEmpty()) block("error") { Notice(ui.error, kind = NoticeKind.Error) }
        block("tile") { ConnectionTile(ui, onToggle) }
        if (ui.uptime.isNotEmpty()) block("figures") { StatGrid(ui) }
    }
    val mid: LazyListScope.() -> Unit = {
        header("profile", "Profile")
        block("profiles") { ProfileSwitch(profiles, ui.profile, onProfile, onOpenApps) }
    }
    val side: LazyListScope.() -> Unit = { dnsStats(stats) }

    PageScaffold("Keel VPN") { pad ->
        if (wide) {
            TwoPane({ PageList(pad) { head(); mid() } }, { PageList(pad) { side() } }, null, 0.5f)
        } else {
            PageList(pad) { head(); mid(); side() }
        }
    }
}

/** The tunnel's state with its Connect or Disconnect button. */
@Composable
private fun ConnectionTile(ui: ConnectUi, onToggle: () -> Unit) = Card(Modifier.fillMaxWidth()) {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        val state = when (ui.phase) {
            Phase.On -> "Connected"
            Phase.Connecting -> "Connecting…"
            Phase.Reconnecting -> "Reconnecting…"
            Phase.Error -> "Not connected"
            Phase.Off -> "Off"
        }
        Text(state, style = MaterialTheme.typography.headlineSmall)
        Text("Profile ${ui.profile}" + if (ui.endpoint.isEmpty()) "" else " via ${ui.endpoint}")
        if (ui.phase == Phase.Off || ui.phase == Phase.Error) {
            Button(onToggle, Modifier.fillMaxWidth()) { Text("Connect") }
        } else {
            OutlinedButton(onToggle, Modifier.fillMaxWidth()) { Text("Disconnect") }
        }
    }
}

/** The live figures as two rows of [Stat] tiles. */
@Composable
private fun StatGrid(ui: ConnectUi) {
    val colors = Palette.current()
    val stats = listOf(
        Stat(Icons.Filled.PlayArrow, colors.success, "Uptime", ui.uptime),
        Stat(Icons.Filled.Refresh, colors.info, "Handshake", ui.handshake),
        Stat(Icons.Filled.KeyboardArrowDown, colors.info, "Down", ui.down),
        Stat(Icons.Filled.KeyboardArrowUp, colors.info, "Up", ui.up),
    )
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        stats.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                row.forEach { StatTile(it, Modifier.weight(1f)) }
            }
        }
    }
}

@Composable
private fun StatTile(stat: Stat, modifier: Modifier) = Card(modifier) {
    Row(Modifier.padding(12.dp), Arrangement.spacedBy(8.dp), Alignment.CenterVertically) {
        Icon(stat.icon, null, tint = stat.color)
        Figure(stat.value, stat.label, Modifier)
    }
}

/** One chip per profile; tapping one makes it active. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ProfileSwitch(profiles: List<String>, active: String, onProfile: (String) -> Unit, onOpenApps: () -> Unit) = Column {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        profiles.forEach { FilterChip(it == active, { onProfile(it) }, { Text(it) }) }
    }
    TextButton(onClick = onOpenApps) { Text("Choose apps") }
}

/** Today's DNS figures: blocked and queries with the blocked share, then the top blocked domains. */
private fun LazyListScope.dnsStats(res: StatsRes?) {
    header("dns", "DNS today")
    val stats = res?.stats
    if (stats == null) {
        block("dns-state") {
            if (res?.error != null) Notice(res.error, kind = NoticeKind.Error) else Text("Loading stats…")
        }
        return
    }
    if (stats.sample) {
        block("sample") { Notice("Sample data: your server's stats route did not answer.", kind = NoticeKind.Warning) }
    }
    val share = StatsMath.blockedShare(stats.blockedToday, stats.queriesToday)
    block("blocked") {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Figure(stats.blockedToday.toString(), "Blocked today", Modifier.weight(1f))
                Figure(stats.queriesToday.toString(), "Queries today", Modifier.weight(1f))
            }
            LinearProgressIndicator({ share }, Modifier.fillMaxWidth())
            Text("${StatsMath.percentText(share)} of queries", style = MaterialTheme.typography.bodySmall)
        }
    }
    header("top", "Top blocked")
    if (stats.top.isEmpty()) {
        block("top-none") { Text("No blocked domains yet today.") }
    }
    val max = StatsMath.maxCount(stats.top.map { it.count })
    stats.top.forEachIndexed { i, d ->
        block("top-$i") {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Row {
                    Text(d.domain, Modifier.weight(1f), maxLines = 1)
                    Text(d.count.toString(), style = MaterialTheme.typography.bodySmall)
                }
                LinearProgressIndicator({ StatsMath.barFraction(d.count, max) }, Modifier.fillMaxWidth())
            }
        }
    }
}

@Composable
private fun Figure(value: String, label: String, modifier: Modifier) = Column(modifier) {
    Text(value, style = MaterialTheme.typography.headlineMedium)
    Text(label, style = MaterialTheme.typography.labelMedium)
}
