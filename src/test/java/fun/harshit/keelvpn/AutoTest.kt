/*
 * Robolectric tests for the Auto tab and the automatic connect rules. A shadow network helper sets
 * the phone on mobile data or on a named Wi-Fi, and started() drains the queue of service start
 * actions. autoTab drives the settings UI, including the always-on and lockdown switches backed by
 * secure settings. connectsOnNetworkChangeAndBoot runs against a locally started server through
 * the boot and rules receivers. rulesAndSchedules calls Rules.evaluate and VpnStore.applySchedule
 * directly. The shared VpnStore singleton is reset before each test so that no flags carry over
 * between tests.
 */
package `fun`.harshit.keelvpn

import android.Manifest
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.provider.Settings.Secure
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.wireguard.crypto.KeyPair
import `fun`.harshit.keelvpn.data.Profile
import `fun`.harshit.keelvpn.data.Schedule
import `fun`.harshit.keelvpn.data.Settings
import `fun`.harshit.keelvpn.data.VpnServer
import `fun`.harshit.keelvpn.data.VpnStore
import `fun`.harshit.keelvpn.vpn.BootReceiver
import `fun`.harshit.keelvpn.vpn.Rules
import `fun`.harshit.keelvpn.vpn.RulesReceiver
import `fun`.harshit.keelvpn.vpn.TunnelService.Companion.ACTION_CONNECT
import `fun`.harshit.keelvpn.vpn.TunnelService.Companion.ACTION_DISCONNECT
import `fun`.harshit.keelvpn.vpn.VpnControl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowVpnService
import org.robolectric.shadows.ShadowWifiInfo
import java.io.File
import java.time.LocalDateTime

/** Auto tab, auto-connect on network change and boot, and the rules under them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class AutoTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use asks the application for its ConnectivityManager shadow afresh.
     */
    private val cm get() = shadowOf(app.getSystemService(ConnectivityManager::class.java))

    /**
     * Resets every piece of shared store state the tests read: default settings, no enrolment, the
     * desired, auto-started and paused flags, and a single active Home profile. A null prepare
     * result makes VpnService.prepare report the VPN permission as already given.
     */
    @Before
    fun reset() {
        Host.layoutWindowsWhenIdle()
        VpnStore.updateSettings { Settings() }
        VpnStore.forgetEnrolment()
        VpnStore.desired = false; VpnStore.autoStarted = false; VpnStore.pausedKey = null
        VpnStore.profiles.value = listOf(Profile("Home")); VpnStore.setActive("Home")
        ShadowVpnService.setPrepareResult(null)
    }

    /** Puts the phone on Wi-Fi [ssid], or on mobile data when null. */
    private fun network(ssid: String?) {
        // Replaces every network with a single network, id 1, that is connected and has internet
        // access. Its type and transport are Wi-Fi when an SSID is given and cellular when it is
        // null.
        val n = ShadowNetwork.newInstance(1)
        cm.clearAllNetworks()
        cm.addNetwork(n, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, if (ssid == null) ConnectivityManager.TYPE_MOBILE else ConnectivityManager.TYPE_WIFI, 0, true, true))
        cm.setNetworkCapabilities(n, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(if (ssid == null) NetworkCapabilities.TRANSPORT_CELLULAR else NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        // On mobile data the WifiInfo gets no SSID.
        val info = ShadowWifiInfo.newInstance().also { if (ssid != null) shadowOf(it).setSSID(ssid) }
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
    }

    /**
     * Pulls started services until the queue is empty and returns their actions in order. Calling
     * it also empties the queue, so each later check sees only new starts.
     */
    private fun started() = generateSequence { shadowOf(app).nextStartedService }.map { it.action }.toList()
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    private fun tab(name: String) = rule.onNode(hasText(name) and isSelectable()).performClick()
    private fun switchOf(title: String) = rule.onNode(isToggleable() and hasAnyAncestor(hasText(title)))
    private fun secure(name: String) = Secure.getString(app.contentResolver, name)
    /**
     * Asserts that nothing has started since the queue was last drained.
     */
    private fun none() = assertEquals(emptyList<String>(), started())

    @Test
    fun autoTab() {
        // Turning on the untrusted Wi-Fi rule should set autoWifi, show the location note, request
        // fine location and register exactly one network callback by PendingIntent.
        tab("Auto")
        click("Connect on untrusted Wi-Fi")
        assertTrue(VpnStore.settings.value.autoWifi && shown("Wi-Fi names need Location access."))
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in shadowOf(rule.activity).lastRequestedPermission.requestedPermissions)
        assertEquals(1, cm.networkCallbackPendingIntents.size)
        // With mobile on and Wi-Fi off, only autoMobile is expected to remain set. Turning mobile
        // off too leaves no callback registered.
        click("Connect on mobile data"); click("Connect on untrusted Wi-Fi")
        assertEquals(Settings(autoMobile = true), VpnStore.settings.value)
        click("Connect on mobile data")
        assertEquals(0, cm.networkCallbackPendingIntents.size)

        rule.onNode(hasSetTextAction()).performTextInput(" Home ")
        click("Add")
        // Before any network or location grant exists, adding the current network shows the
        // not-on-Wi-Fi message.
        click("Add the current network")
        rule.waitUntil(20_000) { shown("Not on Wi-Fi, or location access is missing.") }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // With location granted and the phone on "Cafe", the SSID is appended after the typed
        // name.
        network("Cafe")
        click("Add the current network")
        assertEquals(listOf("Home", "Cafe"), VpnStore.settings.value.trusted)
        rule.onNodeWithContentDescription("Remove Home").performClick()
        assertEquals(listOf("Cafe"), VpnStore.settings.value.trusted)

        // Without the secure-settings grant the page tells how to grant it, for this app.
        assertTrue(shown("adb shell pm grant ${app.packageName} android.permission.WRITE_SECURE_SETTINGS"))
        // Grants the secure-settings permission and marks this app as always-on with lockdown.
        // Switching tabs away and back makes the page read these values again.
        shadowOf(app).grantPermissions("android.permission.WRITE_SECURE_SETTINGS")
        Secure.putString(app.contentResolver, "always_on_vpn_app", app.packageName)
        Secure.putString(app.contentResolver, "always_on_vpn_lockdown", "1")
        tab("Connect"); tab("Auto")
        switchOf("Always-on VPN").assertIsOn(); switchOf("Lockdown").assertIsOn()
        // Turning lockdown off writes "0" at once. Turning it back on needs the "Turn on"
        // confirmation before "1" is written.
        click("Lockdown")
        switchOf("Lockdown").assertIsOff(); assertEquals("0", secure("always_on_vpn_lockdown"))
        click("Lockdown"); click("Turn on")
        switchOf("Lockdown").assertIsOn(); assertEquals("1", secure("always_on_vpn_lockdown"))
        // Turning always-on off also turns lockdown off and removes the always-on app entry.
        click("Always-on VPN")
        switchOf("Always-on VPN").assertIsOff(); switchOf("Lockdown").assertIsOff()
        assertNull(secure("always_on_vpn_app"))
    }

    @Test
    fun connectsOnNetworkChangeAndBoot() {
        // The server writes to a fresh temporary DNS log. Its process is destroyed in the finally
        // block, even when an assertion fails.
        val server = Host.startServer(File.createTempFile("dns", ".log"))
        try {
            Host.signIn(server.url, server.token)
            runBlocking { VpnServer.enrol() }
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            // Consent, both rules and the trusted name "Home" are set, and the phone goes on
            // mobile data, which is not trusted.
            VpnStore.updateSettings { it.copy(consented = true, autoWifi = true, autoMobile = true, trusted = listOf("Home")) }
            network(null)
            // A boot broadcast is expected to queue a connect, mark the tunnel as rule-started and
            // register one network callback. Running the service then sets desired.
            BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
            assertEquals(ACTION_CONNECT, shadowOf(app).peekNextStartedService().action)
            assertTrue(VpnStore.autoStarted)
            assertEquals(1, cm.networkCallbackPendingIntents.size)
            Host.runStartedServices()
            assertTrue(VpnStore.desired)

            // On a trusted Wi-Fi the rule-started tunnel stops, with no pause for this network.
            network("Home")
            // An empty intent is enough for the rules receiver to evaluate the current network
            // again.
            RulesReceiver().onReceive(app, Intent())
            assertEquals(ACTION_DISCONNECT, shadowOf(app).peekNextStartedService().action)
            Host.runStartedServices()
            assertFalse(VpnStore.desired || VpnStore.autoStarted)
            assertNull(VpnStore.pausedKey)

            // Back on mobile data, exactly one connect is expected, with no leftover pause.
            network(null)
            RulesReceiver().onReceive(app, Intent())
            assertEquals(listOf(ACTION_CONNECT), started())
        } finally { server.process.destroy() }
    }

    @Test
    fun rulesAndSchedules() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Location is granted and both rules are on, but without consent the first evaluation must
        // start nothing.
        VpnStore.updateSettings { it.copy(autoWifi = true, autoMobile = true, trusted = listOf("Home")) }
        network("Cafe")
        Rules.evaluate(app); none()
        VpnStore.updateSettings { it.copy(consented = true) }
        // Consent alone still starts nothing while no tunnel configuration has been imported.
        Rules.evaluate(app); none()
        val conf = "[Interface]\nPrivateKey = ${KeyPair().privateKey.toBase64()}\nAddress = 10.7.0.2/32\n" +
            "[Peer]\nPublicKey = ${KeyPair().publicKey.toBase64()}\nAllowedIPs = 0.0.0.0/0\nEndpoint = vpn.example.net:51820\n"
        VpnServer.importConf(conf.byteInputStream())

        // The first profile whose schedule matches wins; none matching keeps the choice.
        VpnStore.upsertProfile(null, Profile("Work", schedule = Schedule(true)))
        // 2024-06-08 is a Saturday and 2024-06-10 a Monday. Work's schedule is expected to match
        // only the Monday at 10:00, so Home stays active on the Saturday.
        VpnStore.applySchedule(LocalDateTime.of(2024, 6, 8, 10, 0))
        assertEquals("Home", VpnStore.activeName.value)
        VpnStore.applySchedule(LocalDateTime.of(2024, 6, 10, 10, 0))
        assertEquals("Work", VpnStore.activeName.value)
        VpnStore.setActive("Home")

        // Untrusted Wi-Fi: a rule start, after the schedule is applied.
        VpnStore.upsertProfile("Work", Profile("Work", schedule = Schedule(true, 0, 24 * 60, 127)))
        Rules.evaluate(app); assertEquals(listOf(ACTION_CONNECT), started())
        assertTrue(VpnStore.autoStarted)
        assertEquals("Work", VpnStore.activeName.value)
        // Set by hand because no tunnel service runs in this test.
        VpnStore.desired = true

        // A user disconnect pauses the rules on this network until the phone moves to another.
        VpnControl.disconnect(app)
        assertEquals(listOf(ACTION_DISCONNECT), started())
        // The pause key combines the network kind and the SSID.
        assertEquals("wifi:Cafe", VpnStore.pausedKey)
        Rules.evaluate(app); none()
        // Moving to mobile data lifts the pause, so the rules connect again and clear the key.
        network(null)
        Rules.evaluate(app); assertEquals(listOf(ACTION_CONNECT), started())
        assertNull(VpnStore.pausedKey)

        // A manual connect stays up on a trusted Wi-Fi.
        assertNull(VpnControl.connect(app))
        // Drains that start so the none() below checks only what evaluation does.
        started(); VpnStore.desired = true
        network("Home")
        Rules.evaluate(app); none()
        assertTrue(VpnStore.desired)
    }
}
