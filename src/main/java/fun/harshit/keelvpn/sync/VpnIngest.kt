/*
 * Turns changes in the VPN store and tunnel state into sync records and hands them to SyncEngine,
 * which init wires up with callbacks for the device id, the token and the backfill sources. tunnel
 * passes each state to a session tracker persisted in SharedPreferences. It then adds usage
 * samples: one keyed to an ended session, and periodic ones while the tunnel is on. sources
 * rebuilds profile, settings and server records from the current store for backfill.
 */
package `fun`.harshit.keelvpn.sync

import identity.currentDeviceId
import identity.markTokenInvalid

import android.app.Application
import android.content.Context

import `fun`.harshit.keelvpn.KeelEnv
import `fun`.harshit.keelvpn.data.Profile
import `fun`.harshit.keelvpn.data.ServerConfig
import `fun`.harshit.keelvpn.data.ServerStats
import `fun`.harshit.keelvpn.data.Settings
import `fun`.harshit.keelvpn.data.VpnStore
import `fun`.harshit.keelvpn.vpn.Phase
import `fun`.harshit.keelvpn.vpn.VpnUi

/**
 * App-side glue: turns the VPN's state changes into sync records, plus the backfill sources and
 * tunnel-session tracking.
 *
 * Every emitter routes through [safe], which does nothing before [init] and drops failures.
 */
object VpnIngest {

    /**
     * It is lazy because app must be set by init before SharedPreferences can be read. It is first
     * used inside safe, after that check has passed.
     */
    private val tracker: VpnSessionTracker by lazy {
        VpnSessionTracker(PrefsMap(app.getSharedPreferences("keel_sync_session", Context.MODE_PRIVATE)))
    }

    /** Time of the last mid-session usage sample. */
    @Volatile
    private var lastSampleMs: Long = 0L

    private lateinit var app: Application
    private fun device(): String = currentDeviceId()
    /**
     * The peer name falls back from the user's device name to Build.MODEL when the device name is
     * blank.
     */
    private fun peer(): String = VpnStore.settings.value.deviceName.ifBlank { android.os.Build.MODEL ?: "Android" }
    private fun server(): String = VpnStore.config.value?.endpoint?.substringBeforeLast(':') ?: ""

    /**
     * Only Exception is caught, so Errors still propagate to the caller.
     */
    private fun safe(block: () -> Unit) {
        if (!::app.isInitialized) return
        try {
            block()
        } catch (e: Exception) {
            // Sync failures are dropped.
        }
    }

    fun init(app: Application) {
        this.app = app
        // These are lambdas rather than values, so the device id, token and backfill sources are
        // read fresh each time the engine calls them.
        SyncEngine.init(
            app,
            "keelvpn",
            "https://sync.example",
            { resolveDeviceId(app) },
            { KeelEnv.identity.token() },
            { KeelEnv.identity.markTokenInvalid() },
            { sources() },
        )
        SyncEngine.maxPayload = 3800
    }

    fun profileSaved(p: Profile) = safe {
        SyncEngine.emit(VpnRecs.profileSaved(p, System.currentTimeMillis()))
    }

    fun profileDeleted(name: String) = safe {
        SyncEngine.emit(VpnRecs.profileDeleted(name, System.currentTimeMillis()))
    }

    fun server(c: ServerConfig?) = safe {
        if (c != null) SyncEngine.emit(VpnRecs.server(c, System.currentTimeMillis(), peer()))
    }

    fun settings(s: Settings) = safe {
        SyncEngine.emit(VpnRecs.settings(s, System.currentTimeMillis()))
    }

    fun stats(s: ServerStats) = safe {
        // Live samples are not uploaded.
        if (!s.sample) SyncEngine.emit(VpnRecs.dnsStats(s, System.currentTimeMillis()))
    }

    fun tunnel(ui: VpnUi) = safe {
        // Reconnecting counts as connected, so the tracker sees the tunnel as still up during a
        // reconnect. Mid-session samples below still require Phase.On.
        val connected = ui.phase == Phase.On || ui.phase == Phase.Reconnecting
        val now = System.currentTimeMillis()
        // A blank UI profile falls back to the active profile's name, so the tracker always gets a
        // label.
        val canonProfile =
            ui.profile.ifBlank { VpnStore.active().name }
        val emitted = tracker.update(
            connected,
            ui.sinceMs,
            ui.rx,
            ui.tx,
            canonProfile,
            server(),
            peer(),
            now,
        )
        val all = emitted.toMutableList()
        // Only the first ended record is used. Its rxBytes, txBytes and seconds are read with
        // toString().toLong(). A missing key throws, and safe then discards the whole batch.
        val ended = all.firstOrNull { it.kind == "vpn.session.ended" }
        if (ended != null) {
            // One usage sample per ended session, keyed to the session's id.
            all += VpnRecs.usageSample(
                device(),
                now,
                ended.payload["rxBytes"]!!.toString().toLong(),
                ended.payload["txBytes"]!!.toString().toLong(),
                ended.payload["seconds"]!!.toString().toLong(),
                "vpn.usage.sample",
                "end${ended.id}",
            )
        }
        // At most one mid-session usage sample per 10 minutes.
        val sincePrev = now - lastSampleMs
        // lastSampleMs starts at 0, so the first On update samples at once and the next waits
        // until more than 600000 ms have passed. The duration is in seconds, so 125000 ms since
        // sinceMs gives 125.
        if (connected && ui.phase == Phase.On && sincePrev > 10 * 60_000L && ui.sinceMs > 0) {
            lastSampleMs = now
            all += VpnRecs.usageSample(device(), now, ui.rx, ui.tx, (now - ui.sinceMs) / 1000)
        }
        // This runs even when neither the tracker nor the sampling produced any record.
        SyncEngine.emitAll(all)
    }

    fun sources(): List<BackfillSource> =
        listOf(
            BackfillSource("profiles") { profileSources() },
            BackfillSource("server") { serverSources() },
        )

    private fun profileSources(): List<SyncRec> {
        val now = System.currentTimeMillis()
        // Profiles are sorted by name for a stable order, and the current settings record is
        // appended last. All of them share one timestamp.
        return VpnStore.profiles.value.sortedBy { it.name }.map { VpnRecs.profileSaved(it, now) } +
            VpnRecs.settings(VpnStore.settings.value, now)
    }

    /** Stored device id, falling back to the platform's Android id (or empty). */
    private fun resolveDeviceId(app: Application): String {
        KeelEnv.identity.store.read("deviceId")?.let { return it }
        return android.provider.Settings.Secure.getString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID).orEmpty()
    }

    private fun serverSources(): List<SyncRec> {
        // With no saved config, the server source contributes no records.
        val s = VpnStore.config.value ?: return emptyList()
        return listOf(VpnRecs.server(s, System.currentTimeMillis(), peer()))
    }

}
