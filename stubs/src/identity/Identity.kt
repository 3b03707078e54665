// Stands in for the sign-in service: the settings it keeps on the phone in the SharedPreferences
// file "identity" (keys serverUrl, token, deviceId, syncUrl).
package identity

import android.content.Context
import android.content.SharedPreferences

/** The sign-in settings on the phone. */
class IdentityStore(private val prefs: SharedPreferences) {
    fun read(key: String): String? = prefs.getString(key, null)

    /** Writes [value] under [key]; null removes it. */
    fun write(key: String, value: String?) = prefs.edit().putString(key, value).apply()
}

/** The sign-in state: [value] is the token once resolved, null before and after it was refused. */
class Identity(ctx: Context) {
    val store = IdentityStore(ctx.getSharedPreferences("identity", Context.MODE_PRIVATE))

    @Volatile var value: String? = null

    init { current = this }

    /** The token this phone holds for the server, or null when it has none. */
    fun keyOrNull(): String? = store.read("token")

    fun token(): String? = value ?: keyOrNull()
}

private var current: Identity? = null

/** This phone's device id from the sign-in settings, empty when none is set. */
fun currentDeviceId(): String = current?.store?.read("deviceId").orEmpty()

/** Forgets a token the server refused, so none is sent until a new one is stored. */
fun Identity.markTokenInvalid() {
    value = null
    store.write("token", null)
}
