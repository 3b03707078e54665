package `fun`.harshit.keelvpn

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun opensOnFourTabs() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.settle(500)
        val text = Host.screenText(activity)
        for (tab in listOf("Connect", "Apps", "Auto", "Settings")) assertTrue(text.toString(), tab in text)
    }
}
