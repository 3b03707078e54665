package `fun`.harshit.keelvpn.data

import android.app.Application
import prefs.PrefsStore
import `fun`.harshit.keelvpn.sync.VpnIngest
import java.time.LocalDateTime
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.Json

/**
 * Single source of truth. One config+private key, with routing expressed as a list of
 * named profiles and a single active selection.
 *
 * Split storage: the config (server + private key) lives in an ENCRYPTED store; settings
 * and profiles in a plain store.
 */
object VpnStore {
    lateinit var app: Application; private set
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    /**
     * These are lazy, so init() must set app before first use, or the lateinit access throws.
     */
    private val sealed by lazy { PrefsStore(app, "keelvpn_sealed") }
    private val kv   by lazy { PrefsStore(app, "keelvpn") }
    val config = MutableStateFlow<ServerConfig?>(null)
    // True when the stored server config still carries the IPv6 catch-all and the repair
    // has not been marked done yet.
    @Volatile var needsRepair: Boolean = false

    val profiles = MutableStateFlow<List<Profile>>(emptyList())
    /**
     * "Home" matches the first seeded profile's name.
     */
    val activeName = MutableStateFlow("Home")

    /** This device's settings. Seeded from defaults until init(). */
    val settings = MutableStateFlow(Settings())

    /** Resolved active profile (first profile if the active name is missing). */
    fun active(): Profile = profiles.value.find { it.name == activeName.value } ?: profiles.value.first()

    /** Auto-switch the active profile to the first whose schedule matches `now`. */
    fun applySchedule(now: LocalDateTime = LocalDateTime.now()) {
        // The first profile in list order whose schedule matches wins. When none matches, the
        // current selection is kept.
        val m = profiles.value.firstOrNull { it.schedule.matches(now) } ?: return
        if (m.name != activeName.value) setActive(m.name)
    }

    /**
     * apply() writes asynchronously. The in-memory value is visible at once.
     */
    var desired: Boolean
        get() = kv.getBoolean("desired")
        set(v) { kv.prefs.edit().putBoolean("desired", v).apply() }

    var pausedKey: String?
        get() = kv.get("pausedKey")
        set(v) { kv.put("pausedKey", v) }

    var lastError: String?
        get() = kv.get("lastError")
        set(v) { kv.put("lastError", v) }

    var autoStarted: Boolean
        get() = kv.getBoolean("autoStarted")
        set(v) { kv.prefs.edit().putBoolean("autoStarted", v).apply() }

    fun init(application: Application) {
        app = application
        // Config is encrypted at rest; if it can't be opened or decoded, treat it as absent.
        val c = sealed.get("config")?.let { Secrets.open(it)?.let { plain ->
            runCatching { json.decodeFromString<ServerConfig>(plain) }.getOrNull()
        } }
        // Flag a server config that still routes the IPv6 catch-all for repair
        needsRepair = c != null && c.source == "server" && c.allowedIps.contains("::") && !kv.getBoolean("repairDone_011")
        // This must be published before normaliseConfig(), which reads config.value. needsRepair
        // above is computed from the config as stored, before normalisation.
        config.value = c
        normaliseConfig()
        val loadedSettings = kv.get("settings")?.let {
            runCatching { json.decodeFromString<Settings>(it) }.getOrNull()
        } ?: Settings()
        settings.value = loadedSettings
        activeName.value = kv.get("active") ?: "Home"
        val loadedProfiles = kv.get("profiles")?.let {
            runCatching { json.decodeFromString<List<Profile>>(it) }.getOrNull()
        }?.takeIf { it.isNotEmpty() }
        profiles.value = loadedProfiles ?: run {
            val fresh = seedProfiles()
            // Seeded defaults are written at once, so the next launch loads this list instead of
            // seeding again.
            kv.put("profiles", json.encodeToString(fresh))
            fresh
        }

        // A stored active name with no matching profile falls back to the first profile. The
        // stored "active" key is left unchanged.
        if (profiles.value.none { it.name == activeName.value }) {
            activeName.value = profiles.value.first().name
        }
    }

    /** Normalises the live config; re-seals and republishes it if it changed. */
    fun normaliseConfig(): ServerConfig? {
        val cur = config.value ?: return null
        val next = cur.normalised()
        if (next != cur) {
            // Storage is rewritten only when normalisation actually changed something.
            sealed.put("config", Secrets.seal(json.encodeToString(next)))
            config.value = next
        }
        return next
    }

    private fun seedProfiles(): List<Profile> {
        val banking = Suggestions.installedBanking(app)
        return listOf(
            Profile("Home",                "except", banking),
            Profile("Cafe / Public Wi-Fi", "except", banking),
            Profile("Travel",              "except", banking)
        )
    }

    /**
     * Both the config and a private key that opens are required.
     */
    fun hasConfig(): Boolean = config.value != null && privateKey() != null

    fun privateKey(): String? = sealed.get("pk")?.let { Secrets.open(it) }

    fun repairDone() {
        needsRepair = false
        kv.prefs.edit().putBoolean("repairDone_011", true).apply()
    }

    /** Seals the private key and the normalised config, publishes it and pushes it to sync. */
    fun saveEnrolment(privateKey: String, cfg: ServerConfig) {
        sealed.put("pk", Secrets.seal(privateKey))
        val next = cfg.normalised()
        sealed.put("config", Secrets.seal(json.encodeToString<ServerConfig>(next)))
        config.value = next
        VpnIngest.server(next)
    }

    /** Clears the stored key and config and drops the live config. */
    fun forgetEnrolment() {
        sealed.put("pk", null)
        sealed.put("config", null)
        config.value = null
    }

    fun setActive(name: String) {
        // Unknown names are ignored, so the selection only ever points at an existing profile.
        if (profiles.value.none { it.name == name }) return
        activeName.value = name
        kv.put("active", name)
    }

    /** Add or replace a profile; `old` is the name before an edit (null for a new one). */
    fun upsertProfile(old: String?, p: Profile) {
        // update may rerun this lambda under contention, so the write can happen more than once.
        // The last write always matches the value published.
        profiles.update { list ->
            val next = if (old != null && list.any { it.name == old }) list.map { if (it.name == old) p else it }
            else list + p
            kv.put("profiles", json.encodeToString(next))
            next
        }
        // On a rename, the old name is deleted remotely before the new profile is saved.
        if (old != null && old != p.name) VpnIngest.profileDeleted(old)
        VpnIngest.profileSaved(p)
        // This runs after the list update, because setActive ignores names not yet in the list.
        if (old != null && activeName.value == old) setActive(p.name)   // keep selection on rename
    }

    /** Functional update for one profile; throws if [name] is unknown. */
    fun updateProfile(name: String, f: (Profile) -> Profile) {
        profiles.update { list ->
            val next = list.map { if (it.name == name) f(it) else it }
            kv.put("profiles", json.encodeToString(next))
            next
        }
        VpnIngest.profileSaved(profiles.value.first { it.name == name })
    }

    fun deleteProfile(name: String) {
        // At least one profile is kept, so active() and first() below stay valid.
        if (profiles.value.size <= 1) return          // keep at least one profile
        profiles.update { list ->
            val next = list.filterNot { it.name == name }
            kv.put("profiles", json.encodeToString(next))
            next
        }
        VpnIngest.profileDeleted(name)
        if (activeName.value == name) setActive(profiles.value.first().name)
    }

    /** Functional update of this device's settings; persists and pushes the result. */
    fun updateSettings(f: (Settings) -> Settings) {
        settings.update {
            val next = f(it)
            kv.put("settings", json.encodeToString(next))
            next
        }
        VpnIngest.settings(settings.value)
    }
}
