package `fun`.harshit.keelvpn.ui

import D1.B1
import androidx.compose.runtime.MutableState
import `fun`.harshit.keelvpn.data.VpnServer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs a server repair in the background and reports the outcome on [snack]: the repair's own
 * message on success, "Repair failed: ..." otherwise. [busy] is set while the repair runs.
 *
 * Cancellation is rethrown so the caller's coroutine scope handles it; any other exception is
 * surfaced as a "Repair failed" snack.
 */
internal suspend fun repairAndReport(snack: B1, busy: MutableState<Boolean>) {
    busy.value = true
    // prepareRepair runs on the IO dispatcher inside the try, so its failure is reported like the
    // repair's own.
    val result = try {
        withContext(Dispatchers.IO) { prepareRepair() }
        Result.success(VpnServer.repair())
    } catch (ce: CancellationException) {
        throw ce // structured concurrency: never swallow cancellation
    } catch (e: Exception) {
        Result.failure(e)
    } finally {
        // Cleared on every exit, cancellation included, and before the snack is shown, so the
        // busy indicator is gone when the outcome appears.
        busy.value = false
    }
    val message = result.fold({ it }, { "Repair failed: ${friendly(it)}" })
    // The success value is the repair's own message and is shown unchanged.
    snack.a(message, null, null)
}
