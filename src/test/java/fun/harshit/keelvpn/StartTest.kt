package `fun`.harshit.keelvpn

import android.Manifest
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import `fun`.harshit.keelvpn.Host.node
import `fun`.harshit.keelvpn.Host.until
import `fun`.harshit.keelvpn.data.VpnServer
import `fun`.harshit.keelvpn.data.VpnStore
import `fun`.harshit.keelvpn.vpn.Phase
import `fun`.harshit.keelvpn.vpn.TunnelManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * An empty compose rule launches no activity of its own; each test builds MainActivity with
     * Robolectric, and the rule then finds that activity's Compose content.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * An explicit ACTION_VIEW intent aimed at MainActivity, carrying the link as its data URI, so
     * it reaches the activity as either a launch intent or a new intent.
     */
    private fun link(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri), RuntimeEnvironment.getApplication(), MainActivity::class.java)

    @Test
    fun opensOnFourTabs() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Host.settle(500)
        // Screen text is a collection of strings, so each tab label below must match one entry
        // exactly, not just appear inside a longer string; the whole collection is the failure
        // message.
        val text = Host.screenText()
        for (tab in listOf("Connect", "Apps", "Auto", "Settings")) assertTrue(text.toString(), tab in text)
    }

    @Test
    @Config(qualifiers = "w900dp-h700dp")
    fun wideScreenShowsTwoPanes() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // At this width these checks pass without any navigation, showing the "Off" state and the
        // DNS figure together on one screen.
        compose.onNodeWithText("Off").assertExists()
        compose.onNodeWithText("DNS today").assertExists()
        // After switching to the Settings tab, both Settings sections must be present at the same
        // time.
        compose.node("Settings", Role.Tab).performClick()
        compose.onNodeWithText("Diagnostics").assertExists()
        compose.onNodeWithText("Server and key").assertExists()
    }

    @Test
    fun deepLinksOpenAppsAndConsent() {
        // The apps link must open the Apps screen, whose "Profile settings" control is checked
        // next.
        val c = Robolectric.buildActivity(MainActivity::class.java, link("keelvpn://apps")).setup()
        compose.onNodeWithContentDescription("Profile settings").assertExists()
        // The connect link goes to the running activity as a new intent; it must raise the consent
        // dialog and replace the Apps screen.
        c.newIntent(link("keelvpn://connect"))
        compose.onNodeWithText("Switch on Keel VPN?").assertExists()
        compose.onNodeWithContentDescription("Profile settings").assertDoesNotExist()
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun launchLinkIsNotActedOnAgainWhenRecreated() {
        val log = File.createTempFile("dns", ".log")
        val server = Host.startServer(log)
        try {
            Host.signIn(server.url, server.token)
            // Signing in and enrolling give the tunnel a config to bring up. A null prepare result
            // makes VpnService.prepare report that VPN permission is already granted.
            runBlocking { VpnServer.enrol() }
            ShadowVpnService.setPrepareResult(null)
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

            // Start with the connect link as the launch intent, agree to the dialog, wait for On,
            // then disconnect and wait for Off, so only the launch link could start the tunnel
            // again.
            val c = Robolectric.buildActivity(MainActivity::class.java, link("keelvpn://connect")).setup()
            compose.onNodeWithText("Agree").performClick()
            until("tunnel on") { TunnelManager.ui.value.phase == Phase.On }
            compose.node("Disconnect", Role.Button).performClick()
            until("tunnel off") { TunnelManager.ui.value.phase == Phase.Off }
            compose.node("Apps", Role.Tab).performClick()
            // Recreation hands the activity its original connect intent again. The asserts require
            // that the Apps tab stays shown, no service is started, the phase stays Off and the
            // desired flag stays false.
            c.recreate()
            compose.onNodeWithContentDescription("Profile settings").assertExists()
            assertNull(shadowOf(app).nextStartedService)
            assertEquals(Phase.Off, TunnelManager.ui.value.phase)
            assertFalse(VpnStore.desired)
        } finally {
            // TunnelManager is reached statically, so its state outlives this test; it is brought
            // down here even when an assertion fails.
            runBlocking { TunnelManager.down() }
            server.process.destroy()
            log.delete()
        }
    }
}
