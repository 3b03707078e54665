package `fun`.harshit.keelvpn.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.keelvpn.vpn.LeakTest
import java.util.concurrent.CancellationException

/** Run the leak probe and publish the verdict text. */
private suspend fun runLeakTest(leakBusy: MutableState<Boolean>, leak: MutableState<String>) {
    // Set before the probe so the leak-test row is disabled while it runs.
    leakBusy.value = true
    try {
        leak.value = LeakTest.run()
    } catch (e: CancellationException) {
        throw e // cancellation is not reported as a failed test
    } catch (e: Exception) {
        // A null message renders as "Test failed: null".
        leak.value = "Test failed: ${e.message}"
    } finally {
        // Cleared on every exit, cancellation included, so the row is enabled again.
        leakBusy.value = false
    }
}
