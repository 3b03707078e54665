package `fun`.harshit.keelvpn

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun link(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri), RuntimeEnvironment.getApplication(), MainActivity::class.java)

    @Test
    fun opensOnFourTabs() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Host.settle(500)
        val text = Host.screenText()
        for (tab in listOf("Connect", "Apps", "Auto", "Settings")) assertTrue(text.toString(), tab in text)
    }

    @Test
    @Config(qualifiers = "w900dp-h700dp")
    fun wideScreenShowsTwoPanes() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        compose.onNodeWithText("Off").assertExists()
        compose.onNodeWithText("DNS today").assertExists()
        compose.onNode(hasText("Settings") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
        compose.onNodeWithText("Diagnostics").assertExists()
        compose.onNodeWithText("Server and key").assertExists()
    }

    @Test
    fun deepLinksOpenAppsAndConsent() {
        val c = Robolectric.buildActivity(MainActivity::class.java, link("keelvpn://apps")).setup()
        compose.onNodeWithContentDescription("Profile settings").assertExists()
        c.newIntent(link("keelvpn://connect"))
        compose.onNodeWithText("Switch on Keel VPN?").assertExists()
        compose.onNodeWithContentDescription("Profile settings").assertDoesNotExist()
    }
}
