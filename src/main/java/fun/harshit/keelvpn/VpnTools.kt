/*
 * Exposes the VPN to a tool-calling layer as a fixed list of named tools, each with an access
 * level ("read", "write" or "sensitive"), optional parameters and a handler that takes a context
 * and JSON arguments and returns a reply string. Read tools format the current values of VpnStore
 * and TunnelManager.ui. Write tools validate arguments first and return early with an error
 * message, so a bad argument changes nothing; only then do they update VpnStore or call
 * VpnControl, Rules.sync or VpnServer. Server calls run inside runBlocking, so the calling thread
 * waits for them. Profile names given by the caller are matched case-insensitively, and the stored
 * spelling is what gets passed on.
 */
package `fun`.harshit.keelvpn

import `fun`.harshit.keelvpn.data.Profile
import `fun`.harshit.keelvpn.data.Schedule
import `fun`.harshit.keelvpn.data.VpnServer
import `fun`.harshit.keelvpn.data.VpnStore
import `fun`.harshit.keelvpn.data.withRule
import `fun`.harshit.keelvpn.vpn.Fmt
import `fun`.harshit.keelvpn.vpn.Phase
import `fun`.harshit.keelvpn.vpn.Rules
import `fun`.harshit.keelvpn.vpn.TunnelManager
import `fun`.harshit.keelvpn.vpn.VpnControl

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.JsonObject

/** Tools over the VPN: control, profiles, per-app rules, schedules, settings, and
 * the server's peers and DNS stats. */
object VpnTools {

    /**
     * Shared optional "profile" parameter; when it is omitted, prof falls back to the active
     * profile.
     */
    private val profileP = ToolParam("profile", "string", "Profile name, default the active one")

    /**
     * Each handler's last expression is the reply, and return@Tool ends the handler early with an
     * error text.
     */
    val ALL: List<Tool> = listOf(
        Tool("vpn_summary", "Short spoken status of the VPN.", "read") { _, _ -> summary() },
        Tool("vpn_status", "Connection state, server, profile and traffic.", "read") { _, _ -> status() },
        Tool("vpn_connect", "Connect the VPN, optionally switching profile first.", "write",
            listOf(ToolParam("profile", "string", "Profile to use first"))) { ctx, args ->
            val name = ToolKit.str(args, "profile")
            // The profile is made active before the connect call, so the status printed afterwards
            // reports it.
            if (name != null) {
                // Case-insensitive lookup: "work" finds a stored "Work", and setActive then
                // receives "Work".
                val hit = VpnStore.profiles.value.firstOrNull { it.name.equals(name, ignoreCase = true) }
                    ?: return@Tool "No profile named \"$name\". Profiles: ${VpnStore.profiles.value.joinToString { it.name }}."
                VpnStore.setActive(hit.name)
            }
            // A non-null result from connect is passed back as the reply unchanged, and no waiting
            // is done.
            val err = VpnControl.connect(ctx)
            if (err != null) err
            else {
                // Wait up to 20 s for the tunnel to come up or fail.
                val settled = runBlocking {
                    // withTimeoutOrNull yields true once the loop exits and null after 20,000 ms.
                    // Polling every 300 ms gives at most about 67 checks.
                    withTimeoutOrNull(20_000) {
                        // Both On and Error end the wait; an error shows up in status() through
                        // ui.error.
                        while (TunnelManager.ui.value.phase.let { it != Phase.On && it != Phase.Error })
                            delay(300)
                        true
                    }
                }
                if (settled == null) "Connect requested, still connecting after 20 s.\n${status()}" else status()
            }
        },
        Tool("vpn_disconnect", "Disconnect the VPN.", "write") { ctx, _ ->
            VpnControl.disconnect(ctx); "Disconnect requested."
        },
        Tool("vpn_server", "The server endpoint, tunnel address, DNS and MTU. No keys.", "read") { _, _ ->
            val c = VpnStore.config.value ?: return@Tool "No server is set up yet."
            "Endpoint ${c.endpoint}\nAddress ${c.address}\nDNS ${c.dns.ifBlank { "none" }}${c.dnsHost?.let { " (DoT $it)" } ?: ""}" +
                "\nAllowed IPs ${c.allowedIps}\nMTU ${c.mtu}, keepalive ${c.keepalive}\nSource ${c.source}"
        },

        // Profiles.
        Tool("vpn_profiles", "List profiles with mode, app count and schedule.", "read") { _, _ ->
            val active = VpnStore.active().name
            // Schedule times are stored as minutes since midnight. For startMin 510, 510 / 60 = 8
            // and 510 % 60 = 30, which prints "8:30": the hour is not zero-padded but the minutes
            // are.
            VpnStore.profiles.value.joinToString("\n") { p ->
                "${p.name}${if (p.name == active) " (active)" else ""}: ${p.mode}, ${p.apps.size} apps" +
                    (if (p.schedule.enabled) ", scheduled ${p.schedule.startMin / 60}:${"%02d".format(p.schedule.startMin % 60)}-" +
                        "${p.schedule.endMin / 60}:${"%02d".format(p.schedule.endMin % 60)}" else "")
            }
        },
        Tool("vpn_profile", "Show profiles or switch the active profile.", "write",
            listOf(ToolParam("name", "string", "Profile to make active, omit to list"))) { _, args ->
            val name = ToolKit.str(args, "name") ?: return@Tool "Profiles: ${VpnStore.profiles.value.joinToString { it.name }}. Active: ${VpnStore.active().name}."
            // Same case-insensitive lookup as in vpn_connect; the stored spelling becomes active.
            val hit = VpnStore.profiles.value.firstOrNull { it.name.equals(name, ignoreCase = true) }
                ?: return@Tool "No profile named \"$name\". Profiles: ${VpnStore.profiles.value.joinToString { it.name }}."
            VpnStore.setActive(hit.name)
            "Active profile: ${hit.name}. Applied automatically while connected."
        },
        Tool("vpn_profile_create", "Create a new empty profile.", "write", listOf(
            ToolParam("name", "string", "New profile name", true),
            ToolParam("mode", "string", "only or except, default except"),
        )) { _, args ->
            val name = ToolKit.str(args, "name")!!.take(40)
            // The check runs on the name after it is cut to 40 characters, so two long names that
            // differ only past that point count as duplicates.
            if (VpnStore.profiles.value.any { it.name.equals(name, ignoreCase = true) })
                return@Tool "A profile named \"$name\" already exists."
            // A missing mode defaults to "except", an unrecognised one is rejected, and the
            // aliases accepted by mode() are normalised to "only" or "except".
            val resolvedMode = ToolKit.str(args, "mode")?.let { mode(it) ?: return@Tool "mode must be only or except." } ?: "except"
            VpnStore.upsertProfile(null, Profile(name, resolvedMode))
            "Created profile \"$name\" ($resolvedMode)."
        },
        Tool("vpn_profile_delete", "Delete a profile and its app list.", "sensitive",
            listOf(ToolParam("name", "string", "Profile to delete", true))) { _, args ->
            val name = ToolKit.str(args, "name")!!
            val hit = VpnStore.profiles.value.firstOrNull { it.name.equals(name, ignoreCase = true) }
                ?: return@Tool "No profile named \"$name\"."
            // The lookup runs first, so an unknown name is reported as not found even when only
            // one profile exists.
            if (VpnStore.profiles.value.size <= 1) return@Tool "The last profile cannot be deleted."
            VpnStore.deleteProfile(hit.name)
            "Deleted profile \"${hit.name}\"."
        },
        Tool("vpn_set_mode",
            "Set a profile to only-selected or all-except-selected apps (clears its list).",
            "write", listOf(
                ToolParam("mode", "string", "only or except", true),
                profileP,
            )) { _, args ->
            val mode = mode(ToolKit.str(args, "mode")) ?: return@Tool "mode must be \"only\" (only the selected apps use the VPN) or \"except\" (all apps except the selected ones)."
            // prof returns either a profile with a null message or null with a message, so err is
            // set whenever profile is null.
            val (profile, err) = prof(args)
            if (profile == null) return@Tool err!!
            // Mode and app list change in one update, because the same set means included apps
            // under "only" and excluded apps under "except".
            VpnStore.updateProfile(profile.name) { it.copy(mode = mode, apps = emptySet()) }
            "Profile \"${profile.name}\" now uses mode $mode. Its app list was cleared because the meaning of the list flips with the mode. Applied automatically while connected."
        },
        Tool("vpn_app_rule", "Send one app through the VPN or direct in a profile.", "write",
            listOf(
                ToolParam("package", "string", "Android package name", true),
                ToolParam("via", "string", "vpn or direct", true),
                profileP,
            )) { ctx, args ->
            val pkg = ToolKit.str(args, "package") ?: return@Tool "package is required."
            // The calling app's own package is refused before any other argument is checked.
            if (pkg == ctx.packageName) return@Tool "Keel VPN itself is never routed through the tunnel."
            // via is matched case-insensitively: "vpn" maps to true and "direct" to false.
            val via = when (ToolKit.str(args, "via")?.lowercase()) {
                "vpn" -> true; "direct" -> false
                else -> return@Tool "via must be \"vpn\" or \"direct\"."
            }
            val (profile, err) = prof(args)
            if (profile == null) return@Tool err!!
            VpnStore.updateProfile(profile.name) { it.withRule(pkg, via) }
            "$pkg now goes ${if (via) "through the VPN" else "direct"} in profile \"${profile.name}\". Applied automatically while connected."
        },
        Tool("vpn_app_rules", "List the apps selected in a profile.", "read",
            listOf(profileP)) { _, args ->
            val (profile, err) = prof(args)
            // profile.mode is compared with "only"; any other value is described as the apps going
            // direct.
            if (profile == null) return@Tool err!!
            "Profile ${profile.name}, mode ${profile.mode} (${if (profile.mode == "only") "only these use the VPN" else "these go direct"}):\n" +
                ToolKit.capList(profile.apps.toList(), 60) { it }
        },
        Tool("vpn_schedule_set", "Set or clear a profile's weekly schedule.", "write", listOf(
            profileP,
            ToolParam("enabled", "boolean", "Turn the schedule on or off", true),
            ToolParam("start", "string", "Start time HH:MM"),
            ToolParam("end", "string", "End time HH:MM"),
            ToolParam("days", "array", "Days mon..sun, default unchanged"),
        )) { _, args ->
            val (profile, err) = prof(args)
            // All arguments are validated before the single update at the end, so a bad time or
            // day leaves the schedule untouched.
            if (profile == null) return@Tool err!!
            val enabled = ToolKit.bool(args, "enabled") ?: return@Tool "enabled must be true or false."
            val old = profile.schedule
            // An omitted start or end keeps the old value; one that is present but unparseable
            // aborts.
            val start = ToolKit.str(args, "start")?.let { parseHm(it) ?: return@Tool "start must be HH:MM." } ?: old.startMin
            val end = ToolKit.str(args, "end")?.let { parseHm(it) ?: return@Tool "end must be HH:MM." } ?: old.endMin
            // An empty or missing days list keeps the old mask rather than clearing every day.
            val days = ToolKit.strList(args, "days")
                .let { if (it.isEmpty()) old.days else daysMask(it) ?: return@Tool "days must be names like mon, tue." }
            VpnStore.updateProfile(profile.name) { p -> p.copy(schedule = Schedule(enabled, start, end, days)) }
            "Schedule for \"${profile.name}\" is ${if (enabled) "on" else "off"}."
        },

        // Settings.
        Tool("vpn_settings", "Current VPN settings: auto-connect, trusted Wi-Fi, IPv6.", "read") { _, _ ->
            val s = VpnStore.settings.value
            "Device name ${s.deviceName.ifBlank { "default" }}\nAuto-connect on Wi-Fi ${s.autoWifi}, on mobile ${s.autoMobile}" +
                "\nTrusted Wi-Fi: ${s.trusted.joinToString().ifBlank { "none" }}\nBlock IPv6 ${s.blockIpv6}" +
                "\nDoT host ${s.dnsHost.ifBlank { "none" }}"
        },
        Tool("vpn_set_auto", "Turn auto-connect on Wi-Fi or mobile on or off.", "sensitive", listOf(
            ToolParam("wifi", "boolean", "Auto-connect on untrusted Wi-Fi"),
            ToolParam("mobile", "boolean", "Auto-connect on mobile data"),
        )) { ctx, args ->
            val wifi = ToolKit.bool(args, "wifi"); val mobile = ToolKit.bool(args, "mobile")
            // At least one flag is required; an omitted flag keeps its current value.
            if (wifi == null && mobile == null) return@Tool "Give wifi and/or mobile as true or false."
            VpnStore.updateSettings { it.copy(
                autoWifi = wifi ?: it.autoWifi, autoMobile = mobile ?: it.autoMobile) }
            // Runs after the store update so that it sees the new flags.
            Rules.sync(ctx)
            "Auto-connect: Wi-Fi ${VpnStore.settings.value.autoWifi}, mobile ${VpnStore.settings.value.autoMobile}."
        },
        Tool("vpn_trusted_wifi", "Add or remove a trusted Wi-Fi name.", "sensitive", listOf(
            ToolParam("ssid", "string", "Wi-Fi name", true),
            ToolParam("action", "string", "add or remove", true),
        )) { ctx, args ->
            val ssid = ToolKit.str(args, "ssid")!!.take(64)
            // "add" de-duplicates and sorts the list. "remove" drops only exact, case-sensitive
            // matches of the name cut to 64 characters.
            when (ToolKit.str(args, "action")?.lowercase()) {
                "add" -> VpnStore.updateSettings { it.copy(trusted = (it.trusted + ssid).distinct().sorted()) }
                "remove" -> VpnStore.updateSettings { it.copy(trusted = it.trusted - ssid) }
                else -> return@Tool "action must be add or remove."
            }
            // Same ordering as in vpn_set_auto: sync after the settings are written.
            Rules.sync(ctx)
            "Trusted Wi-Fi: ${VpnStore.settings.value.trusted.joinToString().ifBlank { "none" }}."
        },
        Tool("vpn_block_ipv6", "Black-hole IPv6 while connected.", "sensitive",
            listOf(ToolParam("enabled", "boolean", "On or off", true))) { _, args ->
            val on = ToolKit.bool(args, "enabled") ?: return@Tool "enabled must be true or false."
            VpnStore.updateSettings { it.copy(blockIpv6 = on) }
            "Block IPv6 is ${if (on) "on" else "off"}."
        },

        // Live data from the server.
        Tool("vpn_stats", "DNS filtering stats: blocked today, top blocked domains, peers.", "read") { _, _ ->
            stats(10)
        },
        Tool("vpn_top_blocked", "Top blocked domains today.", "read",
            listOf(ToolParam("limit", "integer", "How many, default 10"))) { _, args ->
            stats((ToolKit.int(args, "limit") ?: 10).coerceIn(1, 50))
        },
        Tool("vpn_peers", "Devices on the VPN server and whether they are connected.", "read") { _, _ ->
            val peers = runBlocking {
                // Blocks the calling thread until the server answers.
                VpnServer.peers()
            }
            // An empty peer list gets a fixed reply instead of an empty string.
            if (peers.isEmpty()) "No peers." else ToolKit.capList(peers, 40) { p ->
                "${p.name}: ${if (p.connected) "connected" else "idle"}, in ${Fmt.bytes(p.bytesIn)}, out ${Fmt.bytes(p.bytesOut)}"
            }
        },
        Tool("vpn_peer_repair", "Fetch a fresh server config for this phone (re-registers its peer).",
            "sensitive") { _, _ ->
            runBlocking { VpnServer.repair() }
        },
        Tool("vpn_peer_remove", "Remove this phone's peer from the server.", "sensitive") { _, _ ->
            runBlocking { VpnServer.removeSelf() }
            "This phone's peer was removed from the server."
        },
    )

    /**
     * Accepts three spellings for each mode, case-insensitively, and returns null for null or any
     * other input, which callers turn into an error message.
     */
    fun mode(raw: String?): String? = when (raw?.lowercase()) {
        "only", "only_selected", "include" -> "only"
        "except", "all_except", "exclude" -> "except"
        else -> null
    }

    /**
     * Bit 0 is Monday and bit 6 is Sunday. Names are lowercased and cut to three letters, so
     * "Monday" works. ["mon", "wed"] gives 1 or 4 = 5, and a single unknown name makes the whole
     * result null.
     */
    fun daysMask(names: List<String>): Int? {
        val idx = mapOf("mon" to 0, "tue" to 1, "wed" to 2, "thu" to 3, "fri" to 4, "sat" to 5, "sun" to 6)
        var mask = 0
        for (n in names) mask = mask or (1 shl (idx[n.lowercase().take(3)] ?: return null))
        return mask
    }

    /** "HH:MM" to minutes since midnight, 0..1439. */
    fun parseHm(raw: String): Int? {
        // After trimming, the hour may have one or two digits but the minutes must have exactly
        // two. "7:05" gives 7 * 60 + 5 = 425, while "24:00" and "7:5" return null.
        val m = Regex("""^(\d{1,2}):(\d{2})$""").matchEntire(raw.trim()) ?: return null
        val h = m.groupValues[1].toInt(); val mi = m.groupValues[2].toInt()
        if (h !in 0..23 || mi !in 0..59) return null
        return h * 60 + mi
    }

    /**
     * Resolves the optional "profile" argument. An absent argument yields the active profile, and
     * an unknown name yields an error listing every profile.
     */
    private fun prof(args: JsonObject): Pair<Profile?, String?> {
        val name = ToolKit.str(args, "profile") ?: return VpnStore.active() to null
        val hit = VpnStore.profiles.value.firstOrNull { it.name.equals(name, ignoreCase = true) }
        return if (hit == null) null to "No profile named \"$name\". Profiles: ${VpnStore.profiles.value.joinToString { it.name }}."
        else hit to null
    }

    /**
     * Builds a multi-line report with one line each for state, server and profile. Uptime, traffic
     * and the last-handshake line are added only in phase On, and a handshakeMs of 0 or less
     * prints "none yet". The closing trim removes the newline left by the final appendLine.
     */
    fun status(): String {
        val ui = TunnelManager.ui.value
        val profile = VpnStore.active()
        val cfg = VpnStore.config.value
        return buildString {
            appendLine("State: ${ui.phase}${ui.error?.let { " ($it)" } ?: ""}")
            appendLine("Server: ${cfg?.endpoint ?: "not set up"}")
            appendLine("Profile: ${profile.name}, mode ${profile.mode}, ${profile.apps.size} apps selected")
            if (ui.phase == Phase.On) {
                appendLine("Up for ${Fmt.age(System.currentTimeMillis() - ui.sinceMs)}; down ${Fmt.bytes(ui.rx)}, up ${Fmt.bytes(ui.tx)}")
                appendLine("Last handshake: ${if (ui.handshakeMs > 0) Fmt.age(System.currentTimeMillis() - ui.handshakeMs) + " ago" else "none yet"}")
            }
        }.trim()
    }

    /**
     * A one-paragraph form of the state, meant for speech, passed through ToolKit.cap with a limit
     * of 600. Traffic is added only while the phase is On.
     */
    private fun summary(): String {
        val ui = TunnelManager.ui.value
        val s = VpnStore.settings.value
        val sb = StringBuilder()
        sb.append("VPN ${ui.phase}. ")
        sb.append("Server ${VpnStore.config.value?.endpoint ?: "not set up"}. ")
        sb.append("Profile ${VpnStore.active().name} (${VpnStore.profiles.value.size} profiles). ")
        sb.append("Auto on Wi-Fi ${if (s.autoWifi) "on" else "off"}, mobile ${if (s.autoMobile) "on" else "off"}. ")
        if (ui.phase == Phase.On)
            sb.append("Down ${Fmt.bytes(ui.rx)}, up ${Fmt.bytes(ui.tx)}.")
        return sb.toString().let { ToolKit.cap(it, 600) }
    }

    /**
     * Fetches the server stats once and formats them. When s.sample is set, a warning comes first
     * that the stats route did not answer. Only the first top domains are printed, but every peer
     * is. vpn_top_blocked clamps its limit to 1..50, so 100 becomes 50 and 0 becomes 1.
     */
    private fun stats(top: Int): String = runBlocking {
        val s = VpnServer.stats()
        buildString {
            if (s.sample) appendLine("SAMPLE/OFFLINE data: the server stats route did not answer.")
            appendLine("Blocked today: ${s.blockedToday} of ${s.queriesToday} queries")
            s.top.take(top).forEach { appendLine("  ${it.domain}: ${it.count}") }
            s.peers.forEach { appendLine("Peer ${it.name}: ${if (it.connected) "connected" else "idle"}, in ${Fmt.bytes(it.bytesIn)}, out ${Fmt.bytes(it.bytesOut)}") }
        }.trim()
    }
}
