/*
 * Decides from the device's current network whether the tunnel should run, and drives it through
 * VpnControl. sync registers a network callback whose PendingIntent is delivered to RulesReceiver,
 * which calls evaluate. evaluate reads settings, the desired and autoStarted flags and the
 * pausedKey latch from VpnStore, classifies the network with underlying and networkKey, then
 * connects or disconnects. sync must run again whenever the rule settings change, because it
 * registers the callback only while a rule is on.
 */
package `fun`.harshit.keelvpn.vpn

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager

import `fun`.harshit.keelvpn.data.VpnStore

/**
 * Auto internet rules: start the tunnel when the device joins an untrusted
 * Wi-Fi or cellular data, and stop a rule-started tunnel on a trusted Wi-Fi.
 * Triggered by a network-state callback that posts a PendingIntent to
 * [RulesReceiver].
 */
object Rules {
    /**
     * The fixed request code 7 and the fixed target give an equal PendingIntent on every call, so
     * sync can unregister the one it registered earlier. FLAG_MUTABLE lets the system add its
     * extras when it sends the intent.
     */
    private fun pending(ctx: Context): PendingIntent =
        PendingIntent.getBroadcast(
            ctx, 7, Intent(ctx, RulesReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
        )

    enum class Kind { Wifi, Mobile, None }

    /**
     * What the device currently reaches the internet over. Only networks with the
     * INTERNET capability and not VPN (ignores our own tunnel) count; Wi-Fi wins
     * over cellular.
     */
    private fun underlying(ctx: Context): Kind {
        val cm = ctx.getSystemService(ConnectivityManager::class.java)
        fun usable(c: NetworkCapabilities?): Boolean =
            c != null &&
                c.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                !c.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
        // Networks whose capabilities come back null are dropped before filtering. Example: Wi-Fi,
        // cellular and this app's VPN are all up; the VPN is filtered out and Wi-Fi is present, so
        // the result is Wifi.
        val caps = cm.allNetworks.mapNotNull { cm.getNetworkCapabilities(it) }.filter(::usable)
        if (caps.isEmpty()) return Kind.None
        return when {
            caps.any { it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) } -> Kind.Wifi
            caps.any { it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) } -> Kind.Mobile
            else -> Kind.None
        }
    }

    /** True after the fine-location grant — the precondition for reading the SSID. */
    fun hasLocation(ctx: Context): Boolean =
        ctx.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * Current Wi-Fi SSID, or null if it can't be known (no location grant, no
     * connection info, or an unknown/blank SSID). Read from the application context.
     */
    fun currentSsid(ctx: Context): String? {
        if (!hasLocation(ctx)) return null
        val raw = runCatching {
            ctx.applicationContext
                .getSystemService(WifiManager::class.java)
                .connectionInfo?.ssid
        }.getOrNull() ?: return null
        // Strips the quotes the platform puts around SSIDs and rejects the platform's "<unknown
        // ssid>" placeholder.
        return raw.trim('"').takeIf { it.isNotBlank() && it != "<unknown ssid>" }
    }

    /**
     * Per-network identity for the "don't re-run rules after a manual stop" latch:
     * "wifi:<SSID>" ("wifi:?" when the SSID is unknown), "mobile", or null when
     * there's no internet.
     */
    fun networkKey(ctx: Context): String? = when (underlying(ctx)) {
        // Every Wi-Fi network whose SSID can't be read shares the single key "wifi:?".
        Kind.Wifi -> "wifi:${currentSsid(ctx) ?: "?"}"
        Kind.Mobile -> "mobile"
        Kind.None -> null
    }

    /**
     * Evaluate the internet rules against the current network and drive the tunnel.
     * Called from the network callback. Does nothing unless consent is given, at
     * least one rule is on and a config is loaded.
     */
    fun evaluate(ctx: Context) {
        val s = VpnStore.settings.value
        if (!s.consented || (!s.autoWifi && !s.autoMobile)) return
        if (!VpnStore.hasConfig()) return

        val kind = underlying(ctx)
        val key = networkKey(ctx)

        // Latch-clear on a network change: once the current network differs from
        // the one the latch was set on, this network's rule is applied fresh.
        if (VpnStore.pausedKey != null && VpnStore.pausedKey != key) {
            VpnStore.pausedKey = null
        }

        val ssid = if (kind == Kind.Wifi) currentSsid(ctx) else null
        // null means leave the tunnel as it is. true or false asks for it up or down.
        val wantOn: Boolean? = when (kind) {
            Kind.Wifi -> when {
                !s.autoWifi -> null               // Wi-Fi rule off → hands off
                ssid == null -> true              // SSID unreadable → treat as untrusted
                s.trusted.contains(ssid) -> false // trusted Wi-Fi → off
                else -> true                      // untrusted Wi-Fi → on
            }
            Kind.Mobile -> if (s.autoMobile) true else null
            Kind.None -> null                     // no internet → keep state
        }
        val desired = VpnStore.desired
        // Connects only if the rules want the tunnel on, it isn't already desired, and no
        // manual-stop latch remains for this network. applySchedule runs before the connect.
        if (wantOn == true && !desired && VpnStore.pausedKey == null) {
            VpnStore.applySchedule()
            VpnControl.connect(ctx, auto = true)
        } else if (wantOn == false && desired && VpnStore.autoStarted) {
            // Only take down a tunnel the rules started; a manually connected
            // tunnel stays up on a trusted Wi-Fi.
            VpnControl.disconnect(ctx, byUser = false)
        }
    }

    /**
     * (Re-)register or tear down the network-change callback to match the rules.
     */
    fun sync(ctx: Context) {
        val cm = ctx.getSystemService(ConnectivityManager::class.java)
        val s = VpnStore.settings.value
        val pi = pending(ctx)
        // Removing any earlier registration first stops repeated sync calls from stacking
        // callbacks. Any error from the unregister call is ignored.
        runCatching { cm.unregisterNetworkCallback(pi) } // always start clean
        // With both rules off, the callback stays unregistered, so network changes no longer reach
        // evaluate.
        if (s.autoWifi || s.autoMobile) {
            val req = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                // Exclude VPN networks so our own tunnel isn't reported back
                // as a fresh network.
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                .build()
            // A failed registration is ignored, and the rules then stay inactive.
            runCatching { cm.registerNetworkCallback(req, pi) }
        }
    }
}
