package `fun`.harshit.keelvpn

import android.app.Application
import identity.Identity
import kotlinx.coroutines.flow.MutableStateFlow
import network.ApiClient

/** App-wide services, set up by [KeelVpnApp]: the server API, the sign-in identity and deep-link navigation. */
object KeelEnv {
    lateinit var app: Application; private set
    lateinit var identity: Identity; private set
    lateinit var api: ApiClient; private set

    /** A screen a deep link asks for ("apps", "connect"); the UI clears it once handled. */
    val navRequest = MutableStateFlow<String?>(null)

    fun init(application: Application) {
        app = application
        identity = Identity(application)
        api = ApiClient(identity)
    }

    /** Takes the token the phone holds as the signed-in identity. */
    fun resolveToken() {
        identity.value = identity.keyOrNull()
    }
}
