/*
 * Turns the saved server setup, private key and active app profile from VpnStore into a WireGuard
 * Config, then raises or lowers the tunnel through a lazily created GoBackend. Every step is
 * mirrored into the ui flow. up, down and the down half of bounce run under one Mutex, so these
 * tunnel changes never overlap. TunnelListener only moves the phase from On to Reconnecting or Off
 * when the backend reports the tunnel down. poll and routeSummary only read state, filling in
 * traffic counters and a route description.
 */
package `fun`.harshit.keelvpn.vpn

import com.wireguard.android.backend.BackendException
import com.wireguard.android.backend.GoBackend
import com.wireguard.android.backend.Tunnel
import com.wireguard.config.BadConfigException
import com.wireguard.config.Config
import com.wireguard.config.Interface
import com.wireguard.config.Peer
import com.wireguard.crypto.Key
import com.wireguard.crypto.KeyFormatException
import com.wireguard.crypto.KeyPair
import `fun`.harshit.keelvpn.KeelEnv
import `fun`.harshit.keelvpn.data.VpnStore
import `fun`.harshit.keelvpn.data.hasV6Address
import `fun`.harshit.keelvpn.data.normalised
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Drives the WireGuard tunnel through the library's [GoBackend] and exposes its
 * state as [ui].
 *
 * [TunnelListener] tells it when the backend takes the tunnel down.
 */

object TunnelManager {

    /** Name of the tunnel. */
    private const val NAME = "keelvpn"

    /**
     * When true, this app's own traffic also goes through the tunnel.
     */
    @Volatile
    var testSelf: Boolean = false

    /** Created on first use. */
    private val backend: GoBackend by lazy { GoBackend(KeelEnv.app) }

    /**
     * The lazy backend is created inside runCatching, so a failure to create it also yields
     * "unknown".
     */
    fun backendVersion(): String =
        runCatching { backend.version }.getOrDefault("unknown")

    /** The tunnel state the UI observes. */
    val ui: MutableStateFlow<VpnUi> = MutableStateFlow(VpnUi())

    /**
     * Serializes the tunnel operations.
     */
    private val lock = Mutex()

    /** The one tunnel, named for the app. The backend needs an object to track. */
    private val tunnel = TunnelListener()

    /** Turn the saved server setup into a library config. */
    @Throws(BadConfigException::class, KeyFormatException::class)
    fun buildConfig(): Config {
        // Missing either value stops here with an IllegalStateException, whose text up() shows as
        // is instead of passing it through explain.
        val server = VpnStore.normaliseConfig()
        val priv = VpnStore.privateKey()
        if (server == null || priv == null) {
            throw IllegalStateException(
                "No server is set up yet. Enrol with your server or import a WireGuard "
                    + ".conf first."
            )
        }

        val profile = VpnStore.active()
        val self = KeelEnv.app.packageName
        // The app itself is removed before the emptiness check, so a list holding only this app
        // counts as empty: apps {self} minus self gives {}, which throws.
        if (profile.mode == "only" && (profile.apps - self).isEmpty()) {
            throw IllegalStateException(
                "Profile \"${profile.name}\" is set to \"only the apps I select\" but no app " +
                        "is selected. Pick at least one app, or switch to \"all apps except\"."
            )
        }

        val iface = Interface.Builder()
            .parsePrivateKey(priv)
            .parseAddresses(server.address)
            .setMtu(server.mtu).apply { if (!server.dns.isBlank()) parseDnsServers(server.dns) }

        // "only" builds an include list and any other mode an exclude list, and testSelf decides
        // which side this app lands on. Example: mode "except", apps {a}: testSelf false excludes
        // {a, self}, and testSelf true excludes {a}, so this app's traffic enters the tunnel.
        if (profile.mode == "only") {
            iface.includeApplications(
                if (testSelf) profile.apps + self else profile.apps - self
            )
        } else {
            iface.excludeApplications(
                if (testSelf) profile.apps - self else profile.apps + self
            )
        }

        val peer = Peer.Builder()
            .parsePublicKey(server.serverPublicKey)
            .parseEndpoint(server.endpoint)
            .parseAllowedIPs(server.allowedIps)
            .apply {
                // A keepalive of zero or less is left unset, and the preshared key is only applied
                // when one is stored.
                if (server.keepalive > 0) setPersistentKeepalive(server.keepalive)
                server.presharedKey?.let { setPreSharedKey(Key.fromBase64(it)) }
            }

        val cfg = Config.Builder()
            .setInterface(iface.build())
            .addPeer(peer.build())

        // Blackhole peer: a random public key with no endpoint takes all IPv6 when the tunnel has none.
        val blockV6 = VpnStore.settings.value.blockIpv6
        // Only added when blocking is on and the server gives no IPv6 address. With a fresh key
        // and no endpoint, the ::/0 traffic routed to this peer is never sent anywhere.
        if (blockV6 && !server.hasV6Address()) {
            val blackhole = Peer.Builder()
                .setPublicKey(KeyPair().publicKey)
                .parseAllowedIPs("::/0")
                .build()
            cfg.addPeer(blackhole)
        }

        return cfg.build()
    }

    suspend fun up(): Boolean = lock.withLock {
        // Counts Reconnecting as on too. This makes the phase read Reconnecting instead of
        // Connecting and keeps the earlier start time below.
        val wasOn = ui.value.phase == Phase.Reconnecting || ui.value.phase == Phase.On
        ui.update {
            it.copy(
                phase = if (wasOn) Phase.Reconnecting else Phase.Connecting,
                error = null,
                profile = VpnStore.active().name
            )
        }
        try {
            val config = buildConfig()
            // The backend call runs on Dispatchers.IO while the lock is held.
            withContext(Dispatchers.IO) { backend.setState(tunnel, Tunnel.State.UP, config) }
            VpnStore.lastError = null
            // sinceMs restarts when the tunnel was not on or had no start time. On a reconnect it
            // keeps the original start, so the uptime continues.
            ui.update {
                it.copy(
                    phase = Phase.On,
                    sinceMs = if (it.sinceMs == 0L || !wasOn) System.currentTimeMillis() else it.sinceMs,
                    error = null
                )
            }
            return@withLock true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // A BackendException always goes through explain, even if it is also an
            // IllegalStateException.
            val msg = if (e is IllegalStateException && e !is BackendException) {
                e.message ?: ""
            } else {
                explain(e)
            }
            VpnStore.lastError = msg
            ui.update { it.copy(phase = Phase.Error, error = msg) }
            return@withLock false
        }
    }

    /**
     * Takes the tunnel down and resets the UI state, keeping only the profile name.
     */
    suspend fun down() = lock.withLock {
        // Backend failures are swallowed, so the UI is reset even if the tunnel could not be
        // lowered.
        runCatching { withContext(Dispatchers.IO) { backend.setState(tunnel, Tunnel.State.DOWN, null) } }
        ui.update { VpnUi(profile = it.profile) }
    }

    /** Takes the tunnel down, then brings it back up with the current setup. */
    suspend fun bounce(): Boolean {
        // The lock is released before up() because up takes the same Mutex, which is not
        // reentrant. Another locked operation may run between the two steps.
        lock.withLock {
            runCatching { withContext(Dispatchers.IO) { backend.setState(tunnel, Tunnel.State.DOWN, null) } }
        }
        return up()
    }

    /**
     * Any error, including failing to create the backend, reads as not up.
     */
    fun isUp(): Boolean = runCatching { backend.getState(tunnel) == Tunnel.State.UP }.getOrDefault(false)

    fun poll() {
        // Leaves ui untouched when no server is saved or statistics cannot be read.
        val s = VpnStore.config.value ?: return
        val stats = runCatching { backend.getStatistics(tunnel) }.getOrNull() ?: return
        // Counters come from the server's peer when it is found. Otherwise rx and tx fall back to
        // totals across all peers and the handshake time to 0.
        val peer = runCatching { stats.peer(Key.fromBase64(s.serverPublicKey)) }.getOrNull()
        ui.update {
            it.copy(
                rx = peer?.rxBytes() ?: stats.totalRx(),
                tx = peer?.txBytes() ?: stats.totalTx(),
                handshakeMs = peer?.latestHandshakeEpochMillis() ?: 0L
            )
        }
    }

    /**
     * Known backend reasons map to fixed advice. Other errors give their message cut to 200
     * characters, or the class name when there is no message.
     */
    private fun explain(e: Throwable): String = when (e) {
        is BackendException -> when (e.reason) {
            BackendException.Reason.VPN_NOT_AUTHORIZED ->
                "Android has not given Keel VPN the VPN permission yet. Open the app and tap Connect once."
            BackendException.Reason.DNS_RESOLUTION_FAILURE ->
                "The server name could not be resolved. Check the network, then try again."
            BackendException.Reason.UNABLE_TO_START_VPN ->
                "Android refused to start the VPN. Another VPN may be in control, or the permission was revoked."
            BackendException.Reason.TUN_CREATION_ERROR ->
                "Android could not create the tunnel interface (check the address and MTU of the config)."
            BackendException.Reason.GO_ACTIVATION_ERROR_CODE ->
                "The WireGuard engine could not start the tunnel (check the keys and endpoint)."
            else -> "The tunnel could not start (${e.reason})."
        }
        else -> e.message?.take(200) ?: e.javaClass.simpleName
    }

    // status report -------------------------------------------------------------------------------------------------------------------------

    /** The routes the tunnel carries, and whether IPv6 goes through it. */
    fun routeSummary(): Pair<String, String> {
        val s = VpnStore.config.value ?: return Pair("none", "no server set up")
        val server = s.normalised()
        val ownV6 = server.hasV6Address()
        // IPv6 is reported as carried only when the server has its own IPv6 address and its
        // allowedIps text contains "::".
        val binding = if (ownV6 && server.allowedIps.contains("::")) {
            "Yes, IPv6 goes through the tunnel."
        } else if (!ownV6 && VpnStore.settings.value.blockIpv6) {
            "Blocked on purpose: IPv6 is dropped while connected, sites fall back to IPv4."
        } else {
            // A v4-only tunnel does NOT carry IPv6, so be explicit: this is a
            // property of the setup, not an app defect.
            "No. The tunnel has no IPv6, so IPv6 stays on the normal network " +
                "(it can bypass the VPN)."
        }
        // Matches the blackhole peer that buildConfig adds under the same two conditions.
        val carried = if (!ownV6 && VpnStore.settings.value.blockIpv6) "${server.allowedIps}, ::/0 (dropped locally)" else server.allowedIps
        return Pair(carried, binding)
    }
}
