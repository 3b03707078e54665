/*
 * Runs the VPN as a foreground service that keeps the tunnel up for as long as VpnStore.desired is
 * true. onStartCommand routes the intents: connect promotes the service to the foreground and
 * replaces any running supervision job with run(), while disconnect clears desired, cancels that
 * job and takes the tunnel down before stopping. run() retries failed starts with exponential
 * backoff. Once the tunnel is On, it polls TunnelManager, bounces the tunnel when the handshake
 * goes stale and posts status through the gate. A default-network callback and the notification's
 * Disconnect action call back into the same TunnelManager calls and intents.
 */
package `fun`.harshit.keelvpn.vpn

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import `fun`.harshit.keelvpn.MainActivity
import `fun`.harshit.keelvpn.R
import `fun`.harshit.keelvpn.data.VpnStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Foreground VPN service: reconnect supervision backed off, then re-paced by the health poll. */
class TunnelService : Service() {

    companion object {
        const val ACTION_CONNECT = "fun.harshit.keelvpn.CONNECT"
        const val ACTION_DISCONNECT = "fun.harshit.keelvpn.DISCONNECT"

        /**
         * Start (or stop) the service. A failure is recorded in [VpnStore.lastError] and reported as
         * false, so the user can retry from the button.
         */
        fun start(ctx: Context, action: String): Boolean {
            // Any exception thrown by the start call turns into false, and the reason is kept for
            // the caller; VpnControl.connect passes that stored text back to the user.
            return runCatching {
                val it = Intent(ctx, TunnelService::class.java).setAction(action)
                // Disconnect is sent as a plain service start, everything else as a foreground start.
                if (action == ACTION_DISCONNECT) ctx.startService(it) else ctx.startForegroundService(it)
            }.onFailure { t ->
                VpnStore.lastError =
                    "Android did not allow the start from the background (${t.javaClass.simpleName}). " +
                        "Open the app and try again."
            }.isSuccess
        }

        private const val CHANNEL = "keel_vpn_status"
        /**
         * One ID is used both for startForeground and for notify, so each status post replaces the
         * foreground notification instead of adding a second one.
         */
        const val ID = 4101
    }

    /**
     * Because of the SupervisorJob, a failing child such as the network callback's up() does not
     * cancel the supervision loop; cancelling the scope in onDestroy stops both.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Holds the single supervision job; each connect cancels the old one before launching a new
     * one, so two loops never race over the tunnel.
     */
    private var loop: Job? = null
    private var cb: ConnectivityManager.NetworkCallback? = null
    private val gate = NotifGate(60_000)
    /**
     * Starts at 0, so the first stale-handshake bounce is not throttled.
     */
    private var lastBounce = 0L

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        // The callback exists only if registration succeeded; it is unregistered here so it cannot
        // launch up() after the scope is gone.
        cb?.let { runCatching { getSystemService(ConnectivityManager::class.java).unregisterNetworkCallback(it) } }
        cb = null
        scope.cancel()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_DISCONNECT -> {
                VpnStore.desired = false
                // The service still enters the foreground even while disconnecting, so there is a
                // visible status until stopForeground removes it.
                startFg(buildNotification(getString(R.string.app_name), "Disconnecting..."))
                scope.launch {
                    loop?.cancel()
                    TunnelManager.down()
                    // Removes the notification together with the foreground state.
                    stopForeground(STOP_FOREGROUND_REMOVE)
                    stopSelf()
                }
                // NOT_STICKY keeps the system from restarting the service after a user disconnect.
                return START_NOT_STICKY
            }
            null -> {
                // No action (e.g. a system restart): only carry on if the user actually wants the tunnel.
                if (!VpnStore.desired) {
                    stopSelf()
                    return START_NOT_STICKY
                }
            }
        }
        VpnStore.desired = true
        // Clears the gate before the new session's first status post.
        gate.reset()
        // Foreground first so we can post status, then run the loop.
        startFg(buildNotification("Connecting", VpnStore.active().name))
        loop?.cancel()
        loop = scope.launch { run() }
        return START_STICKY
    }

    private suspend fun run() {
        watchNetwork()
        var fails = 0
        // A failed first attempt already counts, so the first backoff wait is 4 s instead of 2 s.
        if (!TunnelManager.up()) fails++
        while (VpnStore.desired) {
            val ui = TunnelManager.ui.value
            // After four or more failures the loop stops hammering: it shows an error, waits a
            // minute, then resumes at fails = 2, which gives an 8 s backoff.
            if (ui.phase == Phase.Error && fails >= 4) {
                post("Could not connect", ui.error ?: "Tap to open", true)
                delay(60_000)
                fails = 2
                continue
            }
            // The last case catches a tunnel reported as On whose link is actually down.
            if (ui.phase == Phase.Error || ui.phase == Phase.Reconnecting || (ui.phase == Phase.On && !TunnelManager.isUp())) {
                // Backoff is 2 s shifted by the failure count, with the shift capped at 5 and the
                // result capped at 60 s: fails 0→2 s, 3→16 s, 5→64 s, cut to 60 s.
                delay((2_000L shl fails.coerceAtMost(5)).coerceAtMost(60_000L))
                // A disconnect during the wait must not bring the tunnel back up.
                if (!VpnStore.desired) break
                if (TunnelManager.up()) fails = 0 else fails++
                continue
            }
            // Any other phase is a transition, so it is rechecked every second without counting a
            // failure.
            if (ui.phase != Phase.On) { delay(1_000); continue }
            TunnelManager.poll()
            val st = TunnelManager.ui.value
            val cfg = VpnStore.config.value
            // A zero handshakeMs means no handshake has been seen yet, and it is treated as fresh,
            // not stale.
            val since = if (st.handshakeMs > 0) System.currentTimeMillis() - st.handshakeMs else 0L
            // No handshake for over 5 minutes: bounce the tunnel, at most once every 5 minutes.
            if (cfg != null && cfg.keepalive > 0 && since > 300_000L &&
                System.currentTimeMillis() - lastBounce > 300_000L
            ) {
                lastBounce = System.currentTimeMillis()
                TunnelManager.bounce()
            }
            post("Connected", "${st.profile}  |  down ${Fmt.bytes(st.rx)}  up ${Fmt.bytes(st.tx)}")
            // Battery: on battery-saver the background health poll slows down.
            val pw = getSystemService(PowerManager::class.java)
            // The poll runs every 10 s, or every 30 s in power-save mode.
            delay(10_000L * if (pw.isPowerSaveMode) 3 else 1)
        }
    }

    @Suppress("DEPRECATION")
    private fun startFg(n: Notification) {
        try {
            // On Android 14 and later, the promotion goes through ForegroundCompat; older releases
            // use startForeground with ID directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) ForegroundCompat.startForeground(this, n)
            else startForeground(ID, n)
        } catch (e: Exception) {
            // Could not promote to a foreground service. Never crash: surface a real status instead.
            VpnStore.lastError =
                "Could not show the status notification (${e.javaClass.simpleName})."
        }
    }

    /** Bring the tunnel up promptly when the underlay default network comes back. */
    private fun watchNetwork() {
        // Registering only once keeps repeated connects from stacking up callbacks.
        if (cb != null) return
        val cm = getSystemService(ConnectivityManager::class.java)
        val c = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // Only acts when the tunnel thinks it is On but is not up, so it never races the
                // backoff branch in run() during Error or Reconnecting.
                if (VpnStore.desired && TunnelManager.ui.value.phase == Phase.On && !TunnelManager.isUp()) {
                    scope.launch { TunnelManager.up() }
                }
            }
        }
        // cb is set only after registration succeeds, so a failure leaves watchNetwork free to try
        // again on the next run.
        runCatching { cm.registerDefaultNetworkCallback(c); cb = c }
    }

    private fun buildNotification(title: String, text: String, error: Boolean = false): Notification {
        ensureChannel()
        val activity = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntent.FLAG_IMMUTABLE,
        )
        // The Disconnect action sends ACTION_DISCONNECT back to this service, so it follows the
        // same teardown path as VpnControl.disconnect.
        val disc = PendingIntent.getService(
            this, 1, Intent(this, TunnelService::class.java).setAction(ACTION_DISCONNECT),
            PendingIntent.FLAG_IMMUTABLE,
        )
        return Notification.Builder(this, CHANNEL)
            .setSmallIcon(Icon.createWithResource(this, R.drawable.ic_notif))
            .setContentTitle("Keel VPN: $title").setContentText(text)
            .setContentIntent(activity).setOngoing(true).setOnlyAlertOnce(true).setShowWhen(false)
            .setCategory(if (error) Notification.CATEGORY_ERROR else Notification.CATEGORY_SERVICE)
            .addAction(Notification.Action.Builder(Icon.createWithResource(this, R.drawable.ic_notif), "Disconnect", disc).build())
            .build()
    }

    private fun ensureChannel() {
        val nm = getSystemService(NotificationManager::class.java)
        // The channel is created only when missing, so calling this before every build is cheap
        // and keeps any settings the user changed.
        if (nm.getNotificationChannel(CHANNEL) == null) {
            nm.createNotificationChannel(
                NotificationChannel(CHANNEL, "VPN status", NotificationManager.IMPORTANCE_LOW).apply { setShowBadge(false) }
            )
        }
    }

    private fun notify(n: Notification) {
        getSystemService(NotificationManager::class.java).notify(ID, n)
    }

    /** Only post when the gate allows it, so the near-static connected state doesn't re-notify every
     *  poll.
     */
    private fun post(title: String, text: String, error: Boolean = false) {
        if (gate.shouldPost(title, text, System.currentTimeMillis())) {
            notify(buildNotification(title, text, error))
        }
    }
}
