package `fun`.harshit.keelvpn.sync

import android.content.SharedPreferences
import java.util.AbstractMap.SimpleEntry

/** A string map kept in [prefs]; writes are applied at once in memory and saved in the background. */
class PrefsMap(private val prefs: SharedPreferences) : AbstractMutableMap<String, String>() {
    override fun get(key: String): String? = prefs.getString(key, null)

    override fun put(key: String, value: String): String? = get(key).also { prefs.edit().putString(key, value).apply() }

    override fun remove(key: String): String? = get(key).also { prefs.edit().remove(key).apply() }

    /** A snapshot of the string entries. */
    override val entries: MutableSet<MutableMap.MutableEntry<String, String>>
        get() = prefs.all.mapNotNull { (k, v) -> (v as? String)?.let { SimpleEntry(k, it) } }.toMutableSet()
}
