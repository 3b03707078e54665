package `fun`.harshit.keelvpn.vpn

import `fun`.harshit.keelvpn.data.VpnStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/** Finds out what your tunnel really carries by asking a "what is my IP" service twice.
 *  First as a baseline, then again after the tunnel has been restarted in test mode.
 *  The two readings are compared with each other and with the server's own addresses. */
object LeakTest {

    private val http = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(8, TimeUnit.SECONDS)
        .callTimeout(10, TimeUnit.SECONDS)
        .build()

    private fun fetch(url: String): String? = runCatching {
        // Any failure, timeout or non-2xx reply yields null; bodies outside 3..45 chars are
        // dropped, 45 being the longest textual IPv6 address.
        http.newCall(Request.Builder().url(url).build()).execute().use { r ->
            if (!r.isSuccessful) null
            else r.body?.string()?.trim()?.takeIf { it.length in 3..45 }
        }
    }.getOrNull()

    /** One reading: which address you show over IPv4 and which over IPv6. */
    private fun probe(): Pair<String?, String?> {
        val v4 = fetch("https://ipv4.icanhazip.com")
        val v6 = fetch("https://ipv6.icanhazip.com")
        return Pair(v4, v6)
    }

    suspend fun run(): String {
        if (TunnelManager.ui.value.phase != Phase.On)
            return "Connect first, then run the leak test."
        val cfg = VpnStore.config.value ?: return "No server set up."

        // Baseline reading, taken before the tunnel is restarted for the test.
        val (v4, v6) = withContext(Dispatchers.IO) { probe() }

        // Restart the tunnel in test mode and read again; always restart it normally afterwards.
        TunnelManager.testSelf = true
        // The finally block runs on every exit, including the early return and cancellation, so
        // test mode is always cleared and the tunnel restarted normally.
        val (tv4, tv6) = try {
            if (!TunnelManager.bounce())
                return "The tunnel did not restart for the test: ${TunnelManager.ui.value.error}"
            // Wait up to 8 seconds for a handshake before reading.
            for (i in 0 until 8000 step 500) {
                if (TunnelManager.ui.value.handshakeMs != 0L) break
                TunnelManager.poll()
                delay(500)
            }
            withContext(Dispatchers.IO) { probe() }
        } finally {
            TunnelManager.testSelf = false
            TunnelManager.bounce()
        }
        // The IPv4 addresses the server's endpoint host resolves to right now.
        val endpointIps = withContext(Dispatchers.IO) {
            runCatching {
                // Strips the port, then IPv6 brackets: "[2001:db8::1]:51820" becomes
                // "2001:db8::1". A failed lookup yields an empty list, so nothing matches.
                InetAddress.getAllByName(cfg.endpoint.substringBeforeLast(':').trim('[', ']'))
                    .filter { it.address.size == 4 }
                    .map { it.hostAddress }
            }.getOrDefault(emptyList())
        }

        val v6routed = cfg.allowedIps.contains("::")
        val lines = buildList {
            // IPv4
            add(when {
                tv4 == null -> "IPv4: no answer through the tunnel."
                // The server match is checked first, so an exit address equal to the baseline
                // still counts as the tunnel when it is the server's.
                tv4 in endpointIps -> "IPv4: exits via your server ($tv4)."
                tv4 != v4 -> "IPv4: $tv4, different from your normal address " +
                    "(${v4 ?: "unknown"}), so it leaves via the tunnel."
                else -> "IPv4 LEAK: $tv4 is your normal address, the tunnel is not carrying IPv4."
            })
            // IPv6
            add(when {
                tv6 == null && v6 == null ->
                    "IPv6: this network has no IPv6, nothing to leak."
                tv6 == null && v6routed ->
                    "IPv6: no answer through the tunnel (blocked or the server has no IPv6 yet)."
                tv6 == null ->
                    "IPv6: no answer while connected. IPv6 is not routed or is blocked, so sites fall back to IPv4."
                tv6 != v6 ->
                    "IPv6: $tv6, different from your normal address " +
                    "(${v6 ?: "none"}), so it leaves via the tunnel."
                else -> "IPv6 LEAK: $tv6 is your normal address, IPv6 bypasses the tunnel."
            })
        }
        return lines.joinToString("\n")
    }
}
