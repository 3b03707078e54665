/*
 * Runs the agent tools from VpnTools.ALL by name, the way an assistant host would, with arguments
 * built as a JSON object from Kotlin values. Before each test the store is reset to three profiles
 * with Home active. One test starts the stub server, signs in, enrols, and seeds the DNS log with
 * four lines, then walks the read and write tools and checks both their text and the store, tunnel
 * and server state. The other test needs no server; it checks that bad arguments get a refusal
 * message and leave the profiles and the active profile unchanged.
 */
package `fun`.harshit.keelvpn

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import `fun`.harshit.keelvpn.data.Profile
import `fun`.harshit.keelvpn.data.Schedule
import `fun`.harshit.keelvpn.data.VpnServer
import `fun`.harshit.keelvpn.data.VpnStore
import `fun`.harshit.keelvpn.vpn.Phase
import `fun`.harshit.keelvpn.vpn.TunnelManager
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowVpnService
import java.io.File
import java.time.LocalDateTime
import kotlin.concurrent.thread

/** The agent tools as an assistant host runs them, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    /**
     * The application context is the context every tool receives here.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * first() throws when no tool has that name, so a misspelt tool fails the test. Lists become
     * arrays of strings, and Booleans and Ints stay typed, so "limit" to 1 becomes the number 1.
     * Any other value is cast to String and throws if it is not one.
     */
    private fun tool(name: String, vararg args: Pair<String, Any>): String =
        VpnTools.ALL.first { it.name == name }.run(app, JsonObject(args.associate { (k, v) ->
            k to when (v) {
                is List<*> -> JsonArray(v.map { JsonPrimitive(it as String) })
                is Boolean -> JsonPrimitive(v)
                is Int -> JsonPrimitive(v)
                else -> JsonPrimitive(v as String)
            }
        }))

    /**
     * The name must match exactly, unlike the tool arguments, and first() throws when no such
     * profile exists.
     */
    private fun profile(name: String) = VpnStore.profiles.value.first { it.name == name }

    /**
     * Each part only has to appear somewhere in the text; the whole text is the failure message.
     */
    private fun has(text: String, vararg parts: String) = parts.forEach { assertTrue(text, it in text) }

    @Before
    fun seedProfiles() {
        // VpnStore outlives each test, so this reset is what makes "3 profiles" and an active Home
        // hold at the start of both tests.
        VpnStore.profiles.value = listOf("Home", "Cafe / Public Wi-Fi", "Travel").map { Profile(it) }
        VpnStore.setActive("Home")
    }

    @Test
    fun toolsReadAndWriteStoreTunnelAndServer() {
        val log = File.createTempFile("dns", ".log")
        val server = Host.startServer(log)
        try {
            Host.signIn(server.url, server.token)
            val cfg = runBlocking { VpnServer.enrol() }
            val me = VpnServer.deviceName()
            val client = cfg.address.substringBefore('/')
            val now = LocalDateTime.now()
            // Each line is "<now> <client> <domain> <verdict>". Stamping them with now makes them
            // count as today: three BLOCKED out of four lines, with ads.example twice and
            // track.example once, which is exactly what vpn_stats is expected to report.
            log.writeText(listOf("ads.example BLOCKED", "ads.example BLOCKED", "track.example BLOCKED", "news.example OK")
                .joinToString("") { "$now $client $it\n" })

            has(tool("vpn_summary"), "VPN Off", "Server ${cfg.endpoint}", "Profile Home (3 profiles)")
            has(tool("vpn_status"), "State: Off", "Server: ${cfg.endpoint}", "Profile: Home, mode except")
            has(tool("vpn_server"), "Endpoint ${cfg.endpoint}", "Address ${cfg.address}", "Source server")
            // "travel" selects "Travel", so profile names given to the tools match regardless of
            // case; "work", "Work" and "WORK" below depend on that too.
            has(tool("vpn_profile", "name" to "travel"), "Active profile: Travel")
            assertEquals("Travel", VpnStore.activeName.value)
            has(tool("vpn_profiles"), "Travel (active): except")

            has(tool("vpn_profile_create", "name" to "Work", "mode" to "only"), "Created profile \"Work\" (only)")
            tool("vpn_app_rule", "package" to "com.example.mail", "via" to "vpn", "profile" to "work")
            assertEquals(setOf("com.example.mail"), profile("Work").apps)
            // Switching Work from only to except must also clear its app set, as the next assert
            // shows, so the mail rule does not carry over.
            has(tool("vpn_set_mode", "mode" to "except", "profile" to "Work"), "now uses mode except")
            assertEquals("except" to emptySet<String>(), profile("Work").let { it.mode to it.apps })
            tool("vpn_app_rule", "package" to "com.example.bank", "via" to "direct", "profile" to "Work")
            has(tool("vpn_app_rules", "profile" to "Work"), "mode except (these go direct)", "com.example.bank")
            tool("vpn_schedule_set", "profile" to "Work", "enabled" to true, "start" to "7:05", "end" to "18:00", "days" to listOf("mon", "Wednesday"))
            // Times become minutes after midnight: 7:05 is 7×60+5 = 425 and 18:00 is 1080. The day
            // names "mon" and "Wednesday" set bits 0 and 2, giving 0b101. A one-digit hour is
            // accepted here.
            assertEquals(Schedule(true, 425, 1080, 0b101), profile("Work").schedule)
            // The "1 apps" is the bank rule added after the mode switch.
            has(tool("vpn_profiles"), "Work: except, 1 apps, scheduled 7:05-18:00")
            has(tool("vpn_profile_delete", "name" to "WORK"), "Deleted profile \"Work\"")
            assertFalse(VpnStore.profiles.value.any { it.name == "Work" })

            has(tool("vpn_set_auto", "wifi" to true), "Wi-Fi true, mobile false")
            tool("vpn_trusted_wifi", "ssid" to "Home Net", "action" to "add")
            tool("vpn_trusted_wifi", "ssid" to "Cafe", "action" to "add")
            tool("vpn_trusted_wifi", "ssid" to "Cafe", "action" to "remove")
            tool("vpn_block_ipv6", "enabled" to true)
            // Trusted Wi-Fi ends as only "Home Net", because "Cafe" was added and then removed.
            VpnStore.settings.value.let { assertEquals(Triple(true, listOf("Home Net"), true), Triple(it.autoWifi, it.trusted, it.blockIpv6)) }
            has(tool("vpn_settings"), "on Wi-Fi true, on mobile false", "Trusted Wi-Fi: Home Net", "Block IPv6 true")

            val stats = tool("vpn_stats")
            has(stats, "Blocked today: 3 of 4 queries", "ads.example: 2", "track.example: 1", "Peer $me: connected")
            // The stats must come from the seeded log and server, not from any "SAMPLE" data.
            assertFalse(stats, "SAMPLE" in stats)
            // With a limit of 1, only the most blocked domain, ads.example with two hits, is
            // listed.
            assertFalse(tool("vpn_top_blocked", "limit" to 1).contains("track.example"))
            has(tool("vpn_peers"), "$me: connected")

            val key = VpnStore.privateKey()
            // Repair must keep the same private key, and both the reply and the stored key are
            // checked.
            has(tool("vpn_peer_repair"), "Repaired", "same key")
            assertEquals(key, VpnStore.privateKey())

            // Consent is set and the prepare result is null, so connecting does not stop at the
            // consent step or at the system VPN prompt.
            VpnStore.updateSettings { it.copy(consented = true) }
            ShadowVpnService.setPrepareResult(null)
            var answer = ""
            // The tool runs on a worker thread while this thread keeps settling Host in 200 ms
            // steps until the worker ends, as an assistant host would run it.
            val t = thread { answer = tool("vpn_connect", "profile" to "home") }
            while (t.isAlive) Host.settle(200)
            has(answer, "State: On", "Profile: Home")
            assertEquals(Phase.On, TunnelManager.ui.value.phase)
            has(tool("vpn_disconnect"), "Disconnect requested.")
            // Disconnect is only requested, so the phase is polled for up to 25 × 200 ms, about 5
            // s, before the Off check.
            repeat(25) { if (TunnelManager.ui.value.phase != Phase.Off) Host.settle(200) }
            assertEquals(Phase.Off, TunnelManager.ui.value.phase)
            assertFalse(VpnStore.desired)

            tool("vpn_peer_remove")
            // With the peer removed, the reply must be exactly "No peers." and nothing more.
            assertEquals("No peers.", tool("vpn_peers"))
        } finally {
            server.process.destroy()
        }
    }

    @Test
    fun toolsRefuseBadArguments() {
        has(tool("vpn_profile", "name" to "Nowhere"), "No profile named \"Nowhere\"")
        // An unknown profile is refused by switching, connecting and listing app rules alike, and
        // the active profile stays Home.
        has(tool("vpn_connect", "profile" to "Nowhere"), "No profile named")
        has(tool("vpn_app_rules", "profile" to "Nowhere"), "No profile named")
        assertEquals("Home", VpnStore.activeName.value)

        has(tool("vpn_set_mode", "mode" to "sideways"), "mode must be")
        has(tool("vpn_profile_create", "name" to "Odd", "mode" to "sideways"), "mode must be only or except.")
        // "home" collides with "Home", so the duplicate check ignores case, and the profile list
        // stays as seeded.
        has(tool("vpn_profile_create", "name" to "home"), "already exists")
        assertEquals(listOf("Home", "Cafe / Public Wi-Fi", "Travel"), VpnStore.profiles.value.map { it.name })

        val before = VpnStore.active()
        // "24:00" is out of range for a start time, and "7:5" fails because the minutes need two
        // digits, while "7:05" passed earlier.
        has(tool("vpn_schedule_set", "enabled" to true, "start" to "24:00"), "start must be HH:MM.")
        has(tool("vpn_schedule_set", "enabled" to true, "end" to "7:5"), "end must be HH:MM.")
        // A single unknown day name refuses the whole list, even though "mon" is valid.
        has(tool("vpn_schedule_set", "enabled" to true, "days" to listOf("mon", "funday")), "days must be names")
        has(tool("vpn_app_rule", "package" to "com.example.mail", "via" to "tunnel"), "via must be")
        // The app's own package is refused as a tunnel route.
        has(tool("vpn_app_rule", "package" to app.packageName, "via" to "vpn"), "never routed through the tunnel")
        // None of the refused calls above may have changed the active profile in any way.
        assertEquals(before, VpnStore.active())

        tool("vpn_profile_delete", "name" to "Travel")
        tool("vpn_profile_delete", "name" to "Cafe / Public Wi-Fi")
        // After Travel and Cafe are deleted, Home is the only profile left and cannot be removed.
        has(tool("vpn_profile_delete", "name" to "Home"), "The last profile cannot be deleted.")
        assertEquals(listOf("Home"), VpnStore.profiles.value.map { it.name })
    }
}
