package `fun`.harshit.keelvpn.sync

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import `fun`.harshit.keelvpn.KeelEnv
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Keeps sync records in a queue on the phone and uploads them, from [SyncWorker], as
 * `POST <baseUrl>/sync/<appName>` with the token as bearer. The sync address in the sign-in
 * settings (syncUrl), when set, takes the place of baseUrl. A record leaves the queue only once
 * the server took it.
 */
object SyncEngine {
    private lateinit var app: Application
    private lateinit var appName: String
    private lateinit var baseUrl: String
    private lateinit var deviceId: () -> String
    private lateinit var token: () -> String?
    private lateinit var markTokenInvalid: () -> Unit
    private lateinit var sources: () -> List<BackfillSource>
    private lateinit var prefs: SharedPreferences

    /** Records whose payload JSON is longer than this many characters are dropped. */
    @Volatile var maxPayload = Int.MAX_VALUE

    private val json = Json { explicitNulls = false; encodeDefaults = true; ignoreUnknownKeys = true }
    private val list = ListSerializer(SyncRec.serializer())
    private val http = OkHttpClient()

    fun init(
        app: Application,
        appName: String,
        baseUrl: String,
        deviceId: () -> String,
        token: () -> String?,
        markTokenInvalid: () -> Unit,
        sources: () -> List<BackfillSource>,
    ) {
        this.app = app; this.appName = appName; this.baseUrl = baseUrl; this.deviceId = deviceId
        this.token = token; this.markTokenInvalid = markTokenInvalid; this.sources = sources
        prefs = app.getSharedPreferences("keel_sync", Context.MODE_PRIVATE)
        // The first run sends what already exists.
        if (!prefs.getBoolean("backfilled", false)) schedule()
    }

    fun emit(rec: SyncRec) = emitAll(listOf(rec))

    /** Queues the records that fit [maxPayload] and schedules an upload. */
    fun emitAll(recs: List<SyncRec>) {
        val fit = recs.filter { it.payload.toString().length <= maxPayload }
        if (fit.isEmpty()) return
        synchronized(this) { save(queue() + fit) }
        schedule()
    }

    private fun queue(): List<SyncRec> =
        prefs.getString("queue", null)?.let { json.decodeFromString(list, it) } ?: emptyList()

    private fun save(q: List<SyncRec>) = prefs.edit().putString("queue", json.encodeToString(list, q)).apply()

    private fun schedule() {
        val network = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        WorkManager.getInstance(app).enqueueUniqueWork(
            "keel_sync", ExistingWorkPolicy.KEEP,
            OneTimeWorkRequestBuilder<SyncWorker>().setConstraints(network).build(),
        )
    }

    /**
     * Queues the backfill once, then uploads until the queue is empty. False when there is no
     * token or an upload fails (a 401 also marks the token invalid); the records stay queued.
     */
    suspend fun runOnce(): Boolean {
        if (!prefs.getBoolean("backfilled", false)) {
            emitAll(sources().flatMap { it.producer() })
            prefs.edit().putBoolean("backfilled", true).apply()
        }
        val tok = token() ?: return false
        val url = (KeelEnv.identity.store.read("syncUrl") ?: baseUrl).trimEnd('/') + "/sync/$appName"
        while (true) {
            val batch = synchronized(this) { queue() }
            if (batch.isEmpty()) return true
            val body = buildJsonObject {
                put("deviceId", deviceId())
                put("records", json.encodeToJsonElement(list, batch))
            }.toString().toRequestBody("application/json".toMediaType())
            val req = Request.Builder().url(url).post(body).header("Authorization", "Bearer $tok").build()
            val code = withContext(Dispatchers.IO) {
                runCatching { http.newCall(req).execute().use { it.code } }.getOrDefault(0)
            }
            if (code == 401) markTokenInvalid()
            if (code !in 200..299) return false
            // Records queued during the upload sit after the batch and stay.
            synchronized(this) { save(queue().drop(batch.size)) }
        }
    }
}
