package `fun`.harshit.keelvpn

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
import android.provider.Settings.Global
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.wireguard.crypto.KeyPair
import `fun`.harshit.keelvpn.data.Profile
import `fun`.harshit.keelvpn.data.Settings
import `fun`.harshit.keelvpn.data.VpnServer
import `fun`.harshit.keelvpn.data.VpnStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
import java.io.File

/** Settings pages: server and key, DNS-only mode and diagnostics. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class ServerTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val app get() = RuntimeEnvironment.getApplication()
    private val write = "android.permission.WRITE_SECURE_SETTINGS"

    @Before
    fun reset() {
        Host.layoutWindowsWhenIdle()
        VpnStore.updateSettings { Settings() }
        VpnStore.forgetEnrolment()
        VpnStore.profiles.value = listOf(Profile("Home")); VpnStore.setActive("Home")
    }

    private fun withServer(block: () -> Unit) {
        val server = Host.startServer(File.createTempFile("dns", ".log"))
        Host.signIn(server.url, server.token)
        try { block() } finally { server.process.destroy() }
    }

    private fun peers() = runBlocking { VpnServer.peers() }.map { it.name }
    private fun conf(endpoint: String) = "[Interface]\nPrivateKey = ${KeyPair().privateKey.toBase64()}\nAddress = 10.7.0.2/32\n" +
        "[Peer]\nPublicKey = ${KeyPair().publicKey.toBase64()}\nAllowedIPs = 0.0.0.0/0\nEndpoint = $endpoint\n"
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitShown(text: String) = rule.waitUntil(20_000) { shown(text) }
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    private fun open(page: String) { rule.onNode(hasText("Settings") and isSelectable()).performClick(); click(page) }
    private fun dialogField() = rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog()))

    @Test
    fun serverAndKeyPage() = withServer {
        open("Server and key: not set up")
        rule.onNode(hasSetTextAction()).performTextInput("pixel-test")
        click("Enrol")
        waitShown("Enrolled as \"pixel-test\". The private key was made on this phone and stays here.")
        assertEquals(listOf("pixel-test"), peers())
        val cfg = VpnStore.config.value!!
        val key = VpnStore.privateKey()

        click("Rotate the key"); click("Rotate")
        rule.waitUntil(20_000) { VpnStore.privateKey() != key }
        assertEquals(listOf("pixel-test"), peers())
        assertEquals(cfg.address, VpnStore.config.value!!.address)
        click("Repair")
        waitShown("Repaired.")
        click("Remove from server"); click("Remove")
        waitShown("Removed from the server.")
        assertEquals(emptyList<String>(), peers())
        click("Forget the server"); click("Forget")
        assertNull(VpnStore.config.value)
        assertTrue(shown("No server yet. Enrol with your server or import a WireGuard config."))

        click("Paste"); dialogField().performTextInput("not a config"); click("Import")
        waitShown("Could not import: that is not a valid WireGuard config.")
        dialogField().performTextClearance(); dialogField().performTextInput(conf("a.example.net:51820")); click("Import")
        waitShown("Imported from a .conf")
        assertEquals("a.example.net:51820", VpnStore.config.value!!.endpoint)

        click("Open a .conf")
        val pick = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        val uri = Uri.parse("content://downloads/keel.conf")
        shadowOf(app.contentResolver).registerInputStream(uri, conf("b.example.net:51820").byteInputStream())
        shadowOf(rule.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        rule.waitUntil(20_000) { VpnStore.config.value?.endpoint == "b.example.net:51820" }
        waitShown("Imported. The key stays on this phone.")
    }

    @Test
    fun dnsOnlyPage() {
        Global.putString(app.contentResolver, "private_dns_mode", "off")
        open("DNS-only mode")
        assertTrue(shown("Private DNS now: Off"))
        assertTrue(shown("adb shell pm grant ${app.packageName} $write"))
        rule.onNodeWithText("Use this host").assertIsNotEnabled()
        shadowOf(app).grantPermissions(write)
        val field = rule.onNode(hasSetTextAction())
        field.performTextInput("localhost")
        rule.onNodeWithText("Use this host").assertIsNotEnabled()
        field.performTextClearance(); field.performTextInput("dns.example.com")
        rule.onNodeWithText("Use this host").assertIsEnabled().performClick()
        assertEquals("dns.example.com", Global.getString(app.contentResolver, "private_dns_specifier"))
        assertTrue(shown("Private DNS now: Hostname: dns.example.com"))
        click("Back to Automatic")
        assertEquals("opportunistic", Global.getString(app.contentResolver, "private_dns_mode"))
        assertTrue(shown("Private DNS now: Automatic"))
    }

    @Test
    fun diagnosticsPage() = withServer {
        runBlocking { VpnServer.enrol() }
        open("Set Unrestricted")
        assertEquals(ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(rule.activity).nextStartedActivity.action)
        click("App info")
        val info = shadowOf(rule.activity).nextStartedActivity
        assertEquals(ACTION_APPLICATION_DETAILS_SETTINGS to Uri.fromParts("package", app.packageName, null), info.action to info.data)

        click("Diagnostics")
        for (row in listOf("State: Off", "Profile: Home", "Source: server", "IPv4 route: 0.0.0.0/0", "Key on this phone: yes",
            "Battery unrestricted: no", "Secure settings granted: no", "Location on: no",
            "IPv6 route: No. The tunnel has no IPv6, so IPv6 stays on the normal network (it can bypass the VPN).")) assertTrue(row, shown(row))
        rule.onNode(isToggleable()).performClick()
        assertTrue(VpnStore.settings.value.blockIpv6)
        assertTrue(shown("IPv4 route: 0.0.0.0/0, ::/0 (dropped locally)"))
        assertTrue(shown("IPv6 route: Blocked on purpose: IPv6 is dropped while connected, sites fall back to IPv4."))

        val key = VpnStore.privateKey()
        click("Repair")
        waitShown("Repaired.")
        assertEquals(listOf(VpnServer.deviceName()), peers())
        assertEquals(key, VpnStore.privateKey())
        click("Leak test")
        waitShown("Connect first, then run the leak test.")
    }
}
