// Stands in for the platform's prefs library: a named SharedPreferences file of nullable strings.
package prefs

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/** String settings in the SharedPreferences file [name]; putting null removes the key. */
class PrefsStore(app: Application, name: String) {
    val prefs: SharedPreferences = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun get(key: String): String? = prefs.getString(key, null)

    fun put(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)
}
