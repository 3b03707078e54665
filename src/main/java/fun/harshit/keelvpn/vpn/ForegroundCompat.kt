package `fun`.harshit.keelvpn.vpn

import android.app.Notification
import android.app.Service
import android.content.pm.ServiceInfo

/** Android 14+ foreground start: the type must be one the manifest declares (systemExempted for the VPN). */
object ForegroundCompat {
    fun startForeground(service: Service, n: Notification) =
        service.startForeground(TunnelService.ID, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED)
}
