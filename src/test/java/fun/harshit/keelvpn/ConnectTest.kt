/*
 * Robolectric tests for the Connect tab, its DNS statistics, the foreground tunnel service and the
 * island tap receiver, on a wide 900 by 700 dp screen. Before each test, a local server is started
 * over a temporary DNS log holding three fresh entries, and the app signs in and enrols against
 * it. After each test, the tunnel is brought down, the server is killed and the log is deleted.
 * Most assertions wait with until() for TunnelManager's phase, because connecting and
 * disconnecting finish asynchronously.
 */
package `fun`.harshit.keelvpn

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import `fun`.harshit.keelvpn.Host.node
import `fun`.harshit.keelvpn.Host.until
import `fun`.harshit.keelvpn.data.VpnServer
import `fun`.harshit.keelvpn.data.VpnStore
import `fun`.harshit.keelvpn.vpn.IslandTapReceiver
import `fun`.harshit.keelvpn.vpn.Phase
import `fun`.harshit.keelvpn.vpn.TunnelManager
import `fun`.harshit.keelvpn.vpn.TunnelService
import `fun`.harshit.keelvpn.vpn.VpnControl
import `fun`.harshit.keelvpn.vpn.VpnIsland
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService
import java.io.File
import java.time.Instant
import java.util.Collections

/** Connecting from the Connect tab, its DNS stats, the tunnel service and the island tap. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w900dp-h700dp")
class ConnectTest {
    /**
     * An empty rule, because each test builds MainActivity itself through Robolectric, or needs no
     * activity.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app = RuntimeEnvironment.getApplication()
    private val log = File.createTempFile("dns", ".log")
    private lateinit var server: Host.Server

    @Before
    fun enrol() {
        val t = Instant.now()
        // Two blocked queries and one allowed query, all stamped now so they count as today. That
        // gives 2 blocked of 3 queries, which is 66.7%.
        log.writeText("$t 10.44.0.2 tracker.test BLOCKED\n$t 10.44.0.2 tracker.test BLOCKED\n$t 10.44.0.2 news.test OK\n")
        server = Host.startServer(log)
        Host.signIn(server.url, server.token)
        runBlocking { VpnServer.enrol() }
    }

    @After
    fun stop() {
        // Runs even after a failed test, so the tunnel and server do not leak into the next test.
        runBlocking { TunnelManager.down() }
        server.process.destroy()
        log.delete()
    }

    private fun phase() = TunnelManager.ui.value.phase
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun connectsThroughConsentsAndDisconnects() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A non-null prepare result means Android's VPN consent screen must be shown.
        ShadowVpnService.setPrepareResult(Intent("vpn-consent"))
        compose.node("Connect", Role.Button).performClick()
        compose.onNodeWithText("Agree").performClick()
        assertTrue(VpnStore.settings.value.consented)
        // A refused notification permission still goes on to VPN consent; a refused consent keeps it off.
        val perm = shadowOf(a).lastRequestedPermission
        // After Agree, the app is expected to ask for notification permission only.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, perm.requestedPermissions.single())
        a.onRequestPermissionsResult(perm.requestCode, perm.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // Cancelling the consent screen must leave the tunnel off with the refusal message.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        until("refusal message") { shown("Android's VPN permission was not given, so the tunnel stays off.") }
        assertEquals(Phase.Off, phase())

        // With notifications granted, the next activity started for a result is taken as the
        // consent screen.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        compose.node("Connect", Role.Button).performClick()
        val consent = shadowOf(a).nextStartedActivityForResult.intent
        // Cleared before answering OK so that the next prepare call passes.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(a).receiveResult(consent, Activity.RESULT_OK, null)
        until("tunnel on") { phase() == Phase.On }
        // The test expects "never" beside Handshake, because no handshake has happened yet.
        for (t in listOf("Connected", "Uptime", "Handshake", "never", "Down", "Up")) compose.onNodeWithText(t).assertExists()
        compose.node("Disconnect", Role.Button).performClick()
        until("tunnel off") { phase() == Phase.Off }
        compose.node("Connect", Role.Button).assertExists()
        // A user disconnect clears desired.
        assertFalse(VpnStore.desired)
    }

    @Test
    fun dnsStatsLiveOrSampleAndProfileSwitch() {
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
        until("stats") { shown("tracker.test") }
        val text = Host.screenText()
        // Each stat value is expected directly before its label: "2 Blocked today", then "3
        // Queries today".
        assertTrue(text.toString(), Collections.indexOfSubList(text, listOf("2", "Blocked today", "3", "Queries today")) >= 0)
        assertTrue(text.toString(), "66.7% of queries" in text && "Sample data: your server's stats route did not answer." !in text)

        // With the log gone, the stats route fails. Leaving the tab and returning reloads the
        // stats, which then show sample data with a sample domain.
        log.delete()
        compose.node("Apps", Role.Tab).performClick()
        compose.node("Connect", Role.Tab).performClick()
        until("sample note") { shown("Sample data: your server's stats route did not answer.") }
        compose.onNodeWithText("ads.example-tracker.net").assertExists()

        // Selecting Travel should make it active and show which endpoint the profile goes through.
        compose.onNodeWithText("Travel").performClick()
        assertEquals("Travel", VpnStore.activeName.value)
        compose.onNodeWithText("Profile Travel via ${VpnStore.config.value!!.endpoint}").assertExists()
    }

    @Test
    fun tunnelServiceNotificationAndSupervision() {
        VpnStore.updateSettings { it.copy(consented = true) }
        ShadowVpnService.setPrepareResult(null)
        // The counters are preset to 7 so that the wait below also proves a new connect resets
        // them to 0.
        TunnelManager.ui.update { it.copy(rx = 7, tx = 7) }
        assertNull(VpnControl.connect(app))
        // Builds the service from the intent connect queued and runs one start command.
        val svc = Robolectric.buildService(TunnelService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        until("tunnel on") { phase() == Phase.On && TunnelManager.ui.value.rx == 0L }
        val n = shadowOf(svc.get()).lastForegroundNotification
        assertEquals(TunnelService.ID, shadowOf(svc.get()).lastForegroundNotificationId)
        // Firing the notification's Disconnect action must bring the tunnel down and clear
        // desired.
        n.actions.single { it.title == "Disconnect" }.actionIntent.send()
        until("tunnel off") { phase() == Phase.Off }
        assertFalse(VpnStore.desired)
        svc.destroy()

        // A restart after the VPN permission was revoked fails with the user-facing reason.
        ShadowVpnService.setPrepareResult(Intent("vpn-consent"))
        VpnStore.desired = true
        val again = Robolectric.buildService(TunnelService::class.java).create().startCommand(0, 2)
        until("error") { phase() == Phase.Error }
        val msg = "Android has not given Keel VPN the VPN permission yet. Open the app and tap Connect once."
        assertEquals(msg, TunnelManager.ui.value.error)
        assertEquals(msg, VpnStore.lastError)
        again.destroy()
        // Reset so the desired flag does not carry over to later tests.
        VpnStore.desired = false
    }

    @Test
    fun islandTapTogglesTheTunnel() {
        VpnStore.updateSettings { it.copy(consented = true) }
        ShadowVpnService.setPrepareResult(null)
        // Sends an explicit broadcast to the tap receiver with the island id and action as extras.
        fun tap(id: String, action: String) =
            app.sendBroadcast(Intent(app, IslandTapReceiver::class.java).putExtra("id", id).putExtra("action", action))
        // A wrong action and a wrong id must both be ignored. The 500 ms settle gives them time to
        // act before the check.
        tap(VpnIsland.ID, "open"); tap("other", VpnIsland.ACTION_TOGGLE)
        Host.settle(500)
        assertEquals(Phase.Off, phase())
        assertFalse(VpnStore.desired)
        // From Off the first toggle connects, and the second one, from On, disconnects.
        tap(VpnIsland.ID, VpnIsland.ACTION_TOGGLE)
        until("tunnel on") { phase() == Phase.On }
        tap(VpnIsland.ID, VpnIsland.ACTION_TOGGLE)
        until("tunnel off") { phase() == Phase.Off }
    }
}
