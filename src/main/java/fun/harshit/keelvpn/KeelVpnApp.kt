package `fun`.harshit.keelvpn

import android.app.Application
import androidx.work.Configuration
import `fun`.harshit.keelvpn.data.VpnStore
import `fun`.harshit.keelvpn.sync.VpnIngest
import `fun`.harshit.keelvpn.vpn.TunnelManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Sets up [KeelEnv], the store and sync, and feeds every tunnel state to sync. WorkManager starts
 * on demand from [workManagerConfiguration].
 */
class KeelVpnApp : Application(), Configuration.Provider {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        KeelEnv.init(this)
        VpnStore.init(this)
        VpnIngest.init(this)
        scope.launch { TunnelManager.ui.collect { VpnIngest.tunnel(it) } }
    }
}
