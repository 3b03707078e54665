/*
 * Shows which installed apps a VPN profile sends through the tunnel, and lets the user create,
 * rename, schedule and delete profiles. AppsTab collects the profiles and the active name from
 * VpnStore flows, loads the app list once from AppCatalog, and keeps the search text and filter in
 * saveable state. It hands these to AppsContent together with callbacks that write back through
 * VpnStore.updateProfile, upsertProfile, setActive and deleteProfile. AppsContent filters and
 * groups the apps into a flat list of Entry values, then turns each group into a header item and a
 * card item, in two panes or one page. ProfileSheet edits a draft name and schedule and writes
 * them only on save.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AssistChip
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import design.ConfirmDialog
import design.TextInput
import design.TwoPane
import `fun`.harshit.keelvpn.data.AppCatalog
import `fun`.harshit.keelvpn.data.AppInfo
import `fun`.harshit.keelvpn.data.Profile
import `fun`.harshit.keelvpn.data.Schedule
import `fun`.harshit.keelvpn.data.SystemSettings
import `fun`.harshit.keelvpn.data.VpnStore
import `fun`.harshit.keelvpn.data.viaVpn
import `fun`.harshit.keelvpn.data.withRule

/**
 * Index i stands for bit i of Schedule.days, so Mon is bit 0; days = 5 (binary 101) means Mon and
 * Wed.
 */
private val DAYS: List<String> = listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")

/**
 * Seeds the state from the icon cache so a cached icon shows on the first frame; keying remember
 * and the effect on pkg means a row reused for another package starts from that package's cache
 * entry, not the old bitmap.
 */
@Composable
fun AppIcon(pkg: String) {
    val ctx = LocalContext.current
    var bmp by remember(pkg) { mutableStateOf(AppCatalog.cachedIcon(pkg)) }
    // Loads the icon only when it is not in the cache yet.
    LaunchedEffect(pkg) {
        if (bmp == null) {
            bmp = AppCatalog.icon(ctx, pkg)
        }
    }
    // The box is always drawn at IconSize, so rows keep the same layout while the icon loads or
    // when none is found.
    Box(Modifier.size(IconSize).clip(tokens.shapes.icon)) {
        // Copied to a local so the null check smart-casts; bmp is a delegated property.
        val b = bmp
        if (b != null) {
            Image(b, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
    }
}

/**
 * Holds no state of its own: every change goes out through a callback, and the caller feeds the
 * new values back in. Any filter value other than "vpn" or "direct" shows every app.
 */
@Composable
fun AppsContent(
    p: Profile,
    names: List<String>,
    apps: List<AppInfo>?,
    lockdown: Boolean,
    q: String,
    onQ: (String) -> Unit,
    filter: String,
    onFilter: (String) -> Unit,
    wide: Boolean,
    onSelect: (String) -> Unit,
    onMode: (String) -> Unit,
    onFlip: (String, Boolean) -> Unit,
    onAllDirect: () -> Unit,
    onNew: () -> Unit,
    onEdit: () -> Unit,
    icon: @Composable (String) -> Unit,
) {
    // Recomputed only when apps, query, filter or profile change. The query matches label or
    // package name ignoring case, and a blank query matches every app; a null apps list gives no
    // entries, but list shows the spinner for that case first.
    val entries: List<Entry> = remember(apps, q, filter, p) {
        val shown = (apps ?: emptyList()).filter { app: AppInfo ->
            (q.isBlank() || app.label.contains(q, true) || app.pkg.contains(q, true)) &&
                when (filter) {
                    "vpn" -> p.viaVpn(app.pkg)
                    "direct" -> !p.viaVpn(app.pkg)
                    else -> true
                }
        }
        // Each Header is followed directly by its group's apps; list relies on this order to
        // rebuild the groups.
        buildList {
            // Banking first, browsers second, the other groups after them by name.
            val sortedMap = shown.groupBy { it.group }.toSortedMap(
                compareBy<String>(
                    {
                        // For groups Social, Browsers, Banking and UPI, Games the order becomes
                        // Banking and UPI, Browsers, Games, Social; groups with the same rank fall
                        // back to name order.
                        when (it) {
                            "Banking and UPI" -> 0
                            "Browsers" -> 1
                            else -> 2
                        }
                    },
                    { it },
                )
            )
            sortedMap.forEach { (group, xs) ->
                val bankingBanner = group == "Banking and UPI"
                add(
                    Entry.Header(
                        group,
                        if (bankingBanner) "Suggested: keep these direct. Many banks and UPI apps distrust a datacentre address." else null,
                        bankingBanner,
                    )
                )
                // groupBy keeps encounter order, so apps inside a group stay in the order
                // AppCatalog.load returned them.
                xs.forEach { add(Entry.App(it)) }
            }
        }
    }

    // Placed above the list pane in the wide layout and passed as the page header in the narrow
    // one.
    val search: @Composable () -> Unit = {
        Box(Modifier.padding(horizontal = gutter())) {
            SearchField(q, onQ, Modifier.fillMaxWidth(), "Search apps", null, false)
        }
    }

    val controls: LazyListScope.() -> Unit = {
        block("chips") {
            Row(
                Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = gutter()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // One chip per profile; the chip whose name equals p.name shows as selected.
                names.forEach { name ->
                    FilterChip(
                        selected = name == p.name,
                        onClick = { onSelect(name) },
                        label = { Text(name) },
                    )
                }
                AssistChip(
                    onClick = onNew,
                    label = { Text("New") },
                    leadingIcon = { Icon(Icons.Default.Add, null) },
                )
            }
        }
        block("mode") {
            Row(
                Modifier.padding(horizontal = gutter()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                FilterChip(
                    selected = p.mode == "except",
                    onClick = { onMode("except") },
                    label = { Text("All except selected") },
                )
                // Any mode other than "except" shows as Only selected, and choosing it always
                // sends "only".
                FilterChip(
                    selected = p.mode != "except",
                    onClick = { onMode("only") },
                    label = { Text("Only selected") },
                )
            }
        }
        item(key = "mode-hint") {
            Text(
                if (p.mode == "except") "Every app uses the tunnel except the ones switched off." else "Only the apps switched on use the tunnel.",
                Modifier.padding(horizontal = gutter()),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        if (lockdown && (p.mode != "except" || p.apps.isNotEmpty())) {
            // Shown whenever some app is direct: in "only" mode every app not switched on, in
            // "except" mode the apps the profile lists, which the mode hint calls switched off.
            block("lockdown") {
                Column(Modifier.padding(horizontal = gutter())) {
                    Text("Network lockdown is on", style = MaterialTheme.typography.titleSmall)
                    Text(
                        "Apps kept direct have no connection while Android blocks traffic outside the VPN.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
        block("filter") {
            Row(
                Modifier.padding(horizontal = gutter()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                FilterChip(
                    selected = filter == "all",
                    onClick = { onFilter("all") },
                    label = { Text("All") }
                )
                FilterChip(
                    selected = filter == "vpn",
                    onClick = { onFilter("vpn") },
                    label = { Text("Through VPN") }
                )
                FilterChip(
                    selected = filter == "direct",
                    onClick = { onFilter("direct") },
                    label = { Text("Direct") }
                )
            }
        }
    }

    // Three states: a spinner while apps is null, a message when filtering leaves nothing,
    // otherwise one header and one card per group.
    val list: LazyListScope.() -> Unit = {
        if (apps == null) {
            item(key = "loading") {
                Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
        } else if (entries.isEmpty()) {
            item(key = "none") {
                Text(
                    "No apps match.",
                    Modifier.padding(horizontal = gutter()),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        } else {
            // Both are rebuilt each time this lambda runs, so nothing carries over between
            // compositions.
            var header: Entry.Header? = null
            var collected = ArrayList<AppInfo>()

            // Emits the header row and the card for the group collected so far.
            fun flush() {
                // The first Header arrives with nothing pending, so this returns without emitting.
                val h = header ?: return
                // Captures the current list before the loop swaps in a fresh ArrayList, so each
                // card's item lambda keeps its own group; clearing and reusing one list would
                // empty earlier cards.
                val chunk = collected
                // Keys use the group title, which is unique because groupBy yields one header per
                // group.
                item(key = "h:${h.title}") {
                    Row(
                        Modifier.padding(horizontal = gutter()).padding(top = SectionGap),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        SectionTitle(h.title, Modifier.weight(1f))
                        if (h.bank) {
                            LinkButton("All direct", onAllDirect)
                        }
                    }
                }
                // The whole group is one lazy item, so its rows are composed together rather than
                // one item per app.
                item(key = "g:${h.title}") {
                    Section(note = h.note) {
                        chunk.forEach { info ->
                            Row(
                                Modifier.fillMaxWidth().padding(vertical = 6.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                icon(info.pkg)
                                Spacer(Modifier.width(16.dp))
                                Text(info.label, Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
                                // The switch shows p.viaVpn for the package and reports the new
                                // value through onFlip, which rewrites the profile.
                                Switch(
                                    checked = p.viaVpn(info.pkg),
                                    onCheckedChange = { onFlip(info.pkg, it) }
                                )
                            }
                        }
                    }
                }
            }

            // For Header A, App1, App2, Header B, App3: reaching B emits A with App1 and App2; the
            // final flush emits B with App3.
            for (entry in entries) {
                when (entry) {
                    is Entry.Header -> {
                        flush()
                        header = entry
                        collected = ArrayList()
                    }
                    is Entry.App -> collected.add(entry.info)
                }
            }
            // Without this the last group would never be emitted.
            flush()
        }
    }

    val actions: @Composable RowScope.() -> Unit = {
        IconAction(onEdit, "Profile settings", tint = tokens.accent, icon = Icons.Default.Settings)
    }

    // Wide screens get controls in one lazy column and search plus the list in the other; narrow
    // screens put everything in one scrolling page with search as its header.
    if (wide) {
        PageScaffold("Apps", actions = actions) { padding ->
            TwoPane(
                { LazyColumn(contentPadding = padding) { controls() } },
                {
                    Column(Modifier.padding(padding)) {
                        search()
                        LazyColumn(Modifier.weight(1f)) { list() }
                    }
                },
                null,
                0.42f,
            )
        }
    } else {
        Page("Apps", actions = actions, header = search) {
            controls()
            list()
        }
    }
}

@Composable
fun AppsTab(wide: Boolean) {
    val ctx = LocalContext.current
    val profiles: List<Profile> by VpnStore.profiles.collectAsState()
    val activeName: String by VpnStore.activeName.collectAsState()
    // Falls back to the first profile when the active name matches none; profiles.first() throws
    // on an empty list, so at least one profile must exist.
    val profile: Profile = profiles.firstOrNull { p -> p.name == activeName } ?: profiles.first()
    // Null until loading finishes; plain remember, so the list loads again after the activity is
    // recreated.
    var apps by remember { mutableStateOf<List<AppInfo>?>(null) }
    var search by rememberSaveable { mutableStateOf("") }
    var filter by rememberSaveable { mutableStateOf("all") }
    var showSheet by remember { mutableStateOf(false) }
    var showNew by remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once each time this tab enters composition.
    LaunchedEffect(Unit) { apps = AppCatalog.load(ctx) }

    // Every callback updates the profile by profile.name. onAllDirect applies withRule(pkg, false)
    // to each Banking and UPI package in the full app list, ignoring search and filter, inside one
    // updateProfile call.
    AppsContent(
        p = profile,
        names = profiles.map { it.name },
        apps = apps,
        lockdown = SystemSettings.lockdown(ctx),
        q = search,
        onQ = { search = it },
        filter = filter,
        onFilter = { filter = it },
        wide = wide,
        onSelect = { VpnStore.setActive(it) },
        onMode = { mode ->
            if (mode != profile.mode) {
                // Switching mode clears the app set, because in "except" the set holds the direct
                // apps and in "only" the tunneled ones; keeping it would flip every listed app.
                // Choosing the current mode changes nothing.
                VpnStore.updateProfile(profile.name) { it.copy(mode = mode, apps = emptySet()) }
            }
        },
        onFlip = { pkg, on -> VpnStore.updateProfile(profile.name) { it.withRule(pkg, on) } },
        onAllDirect = {
            val banks = (apps ?: emptyList()).filter { it.group == "Banking and UPI" }.map { it.pkg }
            VpnStore.updateProfile(profile.name) { p -> banks.fold(p) { acc, pkg -> acc.withRule(pkg, false) } }
        },
        onNew = { showNew = true },
        onEdit = { showSheet = true },
        icon = { pkg -> AppIcon(pkg) },
    )

    if (showNew) {
        // Passes the existing names so the dialog rejects duplicates; the dismiss callback simply
        // hides it.
        NameDialog("New profile", "", profiles.map { it.name }, { showNew = false }) { name ->
            showNew = false
            // A new profile always uses "except" mode. It inherits the current set only from an
            // "except" profile, where the set means the same thing; from an "only" profile it
            // starts empty, so every app uses the tunnel.
            val kept = if (profile.mode == "except") profile.apps else null
            VpnStore.upsertProfile(null, Profile(name, "except", kept ?: emptySet()))
            // Makes the new profile active at once, so the screen switches to it.
            VpnStore.setActive(name)
        }
    }
    if (showSheet) {
        // Deleting is offered only when more than one profile exists, which keeps the list from
        // becoming empty.
        ProfileSheet(profile, profiles.size > 1, profiles.map { it.name }) { showSheet = false }
    }
}

@Composable
private fun HourRow(label: String, hour: Int, onHour: (Int) -> Unit) {
    ListRow(label, trailing = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Adding 23 steps back one hour without going negative: 0 becomes 23, and stepping up
            // from 23 gives 0.
            IconButton(onClick = { onHour((hour + 23) % 24) }) {
                Icon(Icons.Default.KeyboardArrowDown, "$label earlier")
            }
            // Pads to two digits, so 7 shows as 07:00.
            Text("%02d:00".format(hour))
            IconButton(onClick = { onHour((hour + 1) % 24) }) {
                Icon(Icons.Default.KeyboardArrowUp, "$label later")
            }
        }
    })
}

/**
 * The name state has no key, so it lives as long as the dialog stays in composition.
 */
@Composable
private fun NameDialog(title: String, initial: String, names: List<String>, onDismiss: () -> Unit, onSave: (String) -> Unit) {
    var name by remember { mutableStateOf(initial) }
    val trimmed: String = name.trim()
    // Compares the trimmed text, so "Work " clashes with an existing "Work"; matching initial is
    // allowed.
    val taken: Boolean = trimmed.isNotEmpty() && trimmed != initial && names.contains(trimmed)
    // A blank or taken name makes Save do nothing and the dialog stays open; otherwise the trimmed
    // name is saved.
    val save: () -> Unit = { if (name.isNotBlank() && !taken) onSave(name.trim()) }

    ConfirmDialog(title, onDismiss, "Save", save) {
        OutlinedTextField(
            value = name,
            onValueChange = { name = it },
            singleLine = true,
            label = { Text("Name") },
            isError = taken,
            supportingText = { if (taken) Text("A profile with this name exists.") },
        )
    }
}

/**
 * Name and schedule are drafts keyed on the profile name, so opening the sheet for another profile
 * starts from that profile's values.
 */
@Composable
private fun ProfileSheet(profile: Profile, canDelete: Boolean, names: List<String>, onClose: () -> Unit) {
    var name by remember(profile.name) { mutableStateOf(profile.name) }
    var schedule by remember(profile.name) { mutableStateOf(profile.schedule) }
    var showDelete by remember { mutableStateOf(false) }
    val trimmed = name.trim()
    // Keeping the current name is never a clash; blank names are blocked separately by save.
    val taken = trimmed != profile.name && names.contains(trimmed)
    val save: () -> Unit = {
        if (name.isNotBlank() && !taken) {
            // Copies the profile, so mode and apps are kept and only the name and schedule change,
            // under the old name.
            VpnStore.upsertProfile(profile.name, profile.copy(name = name.trim(), schedule = schedule))
            onClose()
        }
    }

    Sheet(onClose, null, null) {
        ProfileSheetContent(
            name = name,
            onName = { name = it },
            taken = taken,
            sch = schedule,
            onSch = { schedule = it },
            canDelete = canDelete,
            onCancel = onClose,
            onSave = save,
            onDelete = { showDelete = true },
        )
    }

    if (showDelete) {
        ConfirmDialog(
            "Delete \"${profile.name}\"?",
            { showDelete = false },
            "Delete",
            {
                showDelete = false
                // The dialog and the sheet both close after deleting, since the profile they show
                // is gone.
                VpnStore.deleteProfile(profile.name)
                onClose()
            },
            text = "Its app list is removed.",
            destructive = true,
        )
    }
}

@Composable
fun ProfileSheetContent(
    name: String,
    onName: (String) -> Unit,
    taken: Boolean,
    sch: Schedule,
    onSch: (Schedule) -> Unit,
    canDelete: Boolean,
    onCancel: () -> Unit,
    onSave: () -> Unit,
    onDelete: () -> Unit,
) {
    // Same condition the caller's save lambda checks, passed to SheetHeader for its Save action.
    val save: Boolean = !name.isBlank() && !taken
    SheetHeader(null, onCancel, onSave, null, "Save", save)
    Column(
        Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(ItemGap),
    ) {
        Box(Modifier.padding(horizontal = gutter(), vertical = ItemGap)) {
            // Profile names are capped at 32 characters.
            TextInput(
                name,
                { onName(it.take(32)) },
                Modifier.fillMaxWidth(),
                "Profile name",
                singleLine = true,
                isError = taken,
                error = if (taken) "A profile with this name exists." else null,
            )
        }
        Section(
            title = "Schedule",
            note = "Applied when your auto rules connect the tunnel. A manual choice stays until then.",
        ) {
            ListRow("Use a schedule", trailing = {
                Switch(
                    checked = sch.enabled,
                    onCheckedChange = { onSch(sch.copy(enabled = it)) }
                )
            })
        }
        if (sch.enabled) {
            Box(Modifier.padding(horizontal = gutter())) {
                ChipRow(Modifier.fillMaxWidth()) {
                    DAYS.forEachIndexed { i, day ->
                        val on: Boolean = (sch.days and (1 shl i)) != 0
                        // Xor flips only that day's bit: 5 xor 4 gives 1, turning Wed off and
                        // leaving Mon.
                        Chip(day, on, { onSch(sch.copy(days = sch.days xor (1 shl i))) })
                    }
                }
            }
            // Until earlier than From is accepted here as-is; no check rejects it.
            Section(note = "If Until is earlier than From, the window runs past midnight.") {
                // Times are stored in minutes but edited in whole hours: startMin 570 shows as 09,
                // and stepping later stores 600, dropping the minutes.
                HourRow("From", sch.startMin / 60) { onSch(sch.copy(startMin = it * 60)) }
                HourRow("Until", sch.endMin / 60) { onSch(sch.copy(endMin = it * 60)) }
            }
        }
        if (canDelete) {
            Section {
                ListRow("Delete profile", onClick = onDelete, destructive = true)
            }
        }
    }
}
