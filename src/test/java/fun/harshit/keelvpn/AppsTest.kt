/*
 * Robolectric UI tests for the Apps tab, driven through MainActivity on a tall 411 by 1600 dp
 * screen. The setup registers fake launcher entries with the shadow package manager and leaves one
 * active profile, "Home", in the shared VpnStore. appsTab walks one long path through grouping
 * order, search, filters, routing modes, and creating, editing and deleting profiles. Each step
 * depends on the store state the earlier steps leave behind. catalogGroups calls AppCatalog.load
 * directly on the same installed entries.
 */
package `fun`.harshit.keelvpn

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import `fun`.harshit.keelvpn.data.AppCatalog
import `fun`.harshit.keelvpn.data.AppInfo
import `fun`.harshit.keelvpn.data.GROUP_BANK
import `fun`.harshit.keelvpn.data.GROUP_BROWSER
import `fun`.harshit.keelvpn.data.GROUP_OTHER
import `fun`.harshit.keelvpn.data.Profile
import `fun`.harshit.keelvpn.data.Schedule
import `fun`.harshit.keelvpn.data.VpnStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Apps tab over three launcher apps, one per group. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class AppsTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val bank = "com.example.money"
    private val notes = "com.example.notes"

    /**
     * Registers one ResolveInfo per launcher activity of pkg. The first gets the plain label and
     * later ones get "label i". For example, launchers = 2 gives "Notes" as Main0 and "Notes 1" as
     * Main1. When browser is true, the same entry also answers an https VIEW query with the
     * BROWSABLE category.
     */
    private fun install(pkg: String, label: String, browser: Boolean, launchers: Int = 1) = repeat(launchers) { i ->
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        val ri = ResolveInfo().apply {
            nonLocalizedLabel = if (i == 0) label else "$label $i"
            activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main$i" }
        }
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri)
        if (browser) pm.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com")).addCategory(Intent.CATEGORY_BROWSABLE), ri)
    }

    @Before
    fun apps() {
        Host.layoutWindowsWhenIdle()
        VpnStore.profiles.value = listOf(Profile("Home"))
        VpnStore.setActive("Home")
        // Notes gets two launcher activities so the catalog's one-entry-per-package behaviour is
        // exercised.
        install(notes, "Notes", false, launchers = 2)
        install("org.mozilla.firefox", "Firefox", true)
        // Matches banking by its label only, and answers the browser query too: banking wins.
        install(bank, "City Bank", true)
    }

    /**
     * Counts all matches, so it returns false rather than failing when nothing matches, and true
     * for several matches.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    /**
     * Finds the switch that sits beside the row's label text.
     */
    private fun switchOf(label: String) = rule.onNode(isToggleable() and hasAnySibling(hasText(label)))
    private fun openSheet() = rule.onNodeWithContentDescription("Profile settings").performClick()
    private fun SemanticsNodeInteraction.type(t: String) { performTextClearance(); performTextInput(t) }
    /**
     * Limits the match to a text field inside a dialog, so the page's search field is not picked.
     */
    private fun dialogField() = rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog()))

    @Test
    fun appsTab() {
        // Matches only the selectable nav item, not other text that reads "Apps".
        rule.onNode(hasText("Apps") and isSelectable()).performClick()
        // Waits up to 20 000 ms, because the list is not there right after the tab switch.
        rule.waitUntil(20_000) { shown("Firefox") }
        val text = Host.screenText()
        // Each heading and label maps to its index in the screen text, and a missing one gives -1.
        // Sorted equality then proves this order: bank group, City Bank, browser group, Firefox,
        // other group, Notes.
        val order = listOf(GROUP_BANK, "City Bank", GROUP_BROWSER, "Firefox", GROUP_OTHER, "Notes").map(text::indexOf)
        assertTrue(text.toString(), -1 !in order && order == order.sorted())

        val search = rule.onNode(hasSetTextAction())
        // "fire" matches only Firefox, and the bank group's header is expected to disappear with
        // its app.
        search.performTextInput("fire")
        assertTrue(shown("Firefox") && !shown("Notes") && !shown(GROUP_BANK))
        // No app matches "zzz", so the empty-result text is expected.
        search.performTextClearance(); search.performTextInput("zzz")
        assertTrue(shown("No apps match."))
        search.performTextClearance()

        switchOf("Notes").performClick()
        assertEquals(setOf(notes), VpnStore.active().apps)
        // With Notes selected, Direct should list only it and Through VPN only the unselected
        // apps.
        click("Direct"); assertTrue(shown("Notes") && !shown("Firefox"))
        click("Through VPN"); assertTrue(!shown("Notes") && shown("Firefox"))
        click("All")

        // A mode change clears the list; picking the current mode keeps it.
        click("Only selected")
        assertEquals(Profile("Home", "only"), VpnStore.active())
        switchOf("Notes").performClick(); click("Only selected")
        assertEquals(setOf(notes), VpnStore.active().apps)
        click("All except selected")
        assertEquals(Profile("Home", "except"), VpnStore.active())
        // Starting from the empty except-list, the test expects exactly the bank package selected
        // afterwards.
        click("All direct")
        assertEquals(setOf(bank), VpnStore.active().apps)

        // A duplicate name shows the error, and Save then adds nothing.
        click("New")
        dialogField().type("Home")
        assertTrue(shown("A profile with this name exists."))
        click("Save")
        assertEquals(1, VpnStore.profiles.value.size)
        // The new profile becomes active and starts with the same app set as the one it came from.
        dialogField().type("Work"); click("Save")
        assertEquals("Work", VpnStore.activeName.value)
        assertEquals(setOf(bank), VpnStore.active().apps)

        openSheet()
        rule.onNode(hasSetTextAction() and hasText("Profile name")).type("Office")
        // The schedule switch is found through an ancestor that also contains the "Use a schedule"
        // text.
        rule.onNode(isToggleable() and hasAnyAncestor(hasAnyDescendant(hasText("Use a schedule")))).performClick()
        rule.onNodeWithContentDescription("From later").performClick()
        rule.onNodeWithContentDescription("Until earlier").performClick()
        click("Save")
        assertEquals(listOf("Home", "Office"), VpnStore.profiles.value.map { it.name })
        // Schedule times are minutes of the day, so 10 * 60 = 600 is 10:00 and 16 * 60 = 960 is
        // 16:00. The rename keeps Office in Work's old place in the list.
        assertEquals(Profile("Office", "except", setOf(bank), Schedule(true, 10 * 60, 16 * 60)), VpnStore.active())

        openSheet()
        // Deleting needs a confirming "Delete", and the active profile then falls back to Home.
        click("Delete profile"); click("Delete")
        assertEquals(listOf("Home"), VpnStore.profiles.value.map { it.name })
        assertEquals("Home", VpnStore.activeName.value)
    }

    @Test
    fun catalogGroups() {
        // Own app left out, two launcher activities listed once under the first label, sorted by label.
        assertEquals(
            listOf(AppInfo(bank, "City Bank", GROUP_BANK), AppInfo("org.mozilla.firefox", "Firefox", GROUP_BROWSER), AppInfo(notes, "Notes", GROUP_OTHER)),
            runBlocking { AppCatalog.load(rule.activity) },
        )
    }
}
