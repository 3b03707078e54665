package `fun`.harshit.keelvpn.sync

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * Exposes [SyncEngine.runOnce] to WorkManager; retries when the run fails or reports false.
 */
class SyncWorker(ctx: Context, p: WorkerParameters) : CoroutineWorker(ctx, p) {
    /**
     * A thrown exception and a false result both return retry, so WorkManager schedules the run
     * again.
     */
    override suspend fun doWork(): Result =
        if (runCatching { SyncEngine.runOnce() }.getOrDefault(false)) Result.success() else Result.retry()
}
