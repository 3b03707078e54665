package `fun`.harshit.keelvpn.data

import network.ApiClient
import network.ApiException
import android.os.Build
import com.wireguard.config.Config
import com.wireguard.crypto.Key
import com.wireguard.crypto.KeyPair
import `fun`.harshit.keelvpn.KeelEnv
import `fun`.harshit.keelvpn.sync.VpnIngest
import `fun`.harshit.keelvpn.vpn.Phase
import `fun`.harshit.keelvpn.vpn.TunnelManager
import java.io.InputStream
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

// Talks to the server's VPN routes and keeps the WireGuard enrolment in VpnStore. stats() falls back to
// sample data when the stats call fails with code 404 or 0.
object VpnServer
{
	private val api: ApiClient
		get() = KeelEnv.api

	suspend fun stats(): ServerStats
	{
		try
		{
			val body = api.request("/actions/vpn/stats", "GET", null, true).jsonObject
			val adguard = body["adguard"] as? JsonObject
			val peers = (body["peers"] as? JsonArray)?.map { peer(it) }
			val stats = ServerStats(
				peers = peers ?: emptyList(),
				blockedToday = (adguard?.get("blockedToday") as? JsonPrimitive)?.longOrNull ?: 0L,
				queriesToday = (adguard?.get("queriesToday") as? JsonPrimitive)?.longOrNull ?: 0L,
				top = (adguard?.get("topBlocked") as? JsonArray)?.map {
					val o = it.jsonObject
					BlockedDomain((o["domain"] as? JsonPrimitive)?.contentOrNull ?: "", (o["count"] as? JsonPrimitive)?.longOrNull ?: 0L)
				} ?: emptyList(),
				sample = false
			)
			// Only real replies are passed on to VpnIngest. Sample data never is.
			VpnIngest.stats(stats)
			return stats
		}
		catch (e: CancellationException) { throw e }
		catch (e: Exception)
		{
			// Non-API exceptions and ApiException codes 404 or 0 fall back to sample data. Any
			// other API code reaches the caller.
			if (e is ApiException && e.code != 404 && e.code != 0) throw e
			return sample()
		}
	}

	suspend fun peers(): List<PeerStat>
	{
		val arr = api.request("/actions/vpn/peers", "GET", null, false)
		// Accepts a bare array or an object with a "peers" array. Any other shape yields an empty
		// list rather than an error.
		val list = (arr as? JsonArray) ?: (arr as? JsonObject)?.get("peers") as? JsonArray ?: JsonArray(emptyList())
		return list.map { peer(it) }
	}

	// Revokes the server peer and enrols again with the stored key, switching to a new key only when the
	// server refuses the old one; the fresh config from the reply is stored and a running tunnel restarted.
	suspend fun repair(): String
	{
		val oldKey = VpnStore.privateKey()
			?: throw ApiException("There is no key on this phone yet. Enrol instead.", 0)
		val current = VpnStore.config.value
		// This check runs before the DELETE, so an imported config never causes the server peer to
		// be revoked.
		if (current?.source == "import") throw ApiException("This config was imported from a file, not from your server, so there is nothing to repair. Import it again.", 0)

		val name = deviceName()
		// Revoke the old peer first; a failure here is ignored and the enrol below goes ahead.
		try { api.request("/actions/vpn/peer?name=${URLEncoder.encode(name, "UTF-8")}", "DELETE", null, true) }
		catch (e: CancellationException) { throw e }
		catch (e: Exception) { }

		// Try the stored key first; the fresh config comes back in the POST reply.
		var key = oldKey
		var replaced = false
		val resp = try
		{
			// The public key is derived from the stored private key, so the server sees the same
			// key as before.
			api.request("/actions/vpn/peer", "POST", repairBody(name, KeyPair(Key.fromBase64(oldKey)).publicKey.toBase64()), true)
		}
		catch (e: ApiException)
		{
			// Rotate the key only on a 4xx other than 401, 403 or 404; anything else passes through.
			if (e.code !in 400..499 || e.code == 401 || e.code == 403 || e.code == 404) throw e
			replaced = true
			val fresh = KeyPair()
			// The private key is kept next to the public key sent in the retry, so the stored key
			// always matches the one the server accepted.
			key = fresh.privateKey.toBase64()
			api.request("/actions/vpn/peer", "POST", repairBody(name, fresh.publicKey.toBase64()), true)
		}

		// Only now overwrite the stored config, so a failed repair leaves the old one in place.
		VpnStore.saveEnrolment(key, parseServerReply(resp.jsonObject))
		val fresh = VpnStore.config.value

		// Restart the tunnel when it is up and wanted, and report the outcome.
		val link = TunnelManager.ui.value.phase
		// A null value means no restart was attempted, and the result message then adds nothing
		// about the tunnel.
		val bounced: Boolean? = if ((link == Phase.On || link == Phase.Reconnecting) && VpnStore.desired) TunnelManager.bounce() else null

		val how = if (replaced) "new key, the server refused the old one" else "same key"
		return "Repaired: fresh config from the server ($how). AllowedIPs: ${fresh?.allowedIps}.${when (bounced)
		{
			true -> " Tunnel restarted."
			false -> " Tunnel restart failed, see Diagnostics."
			null -> ""
		}}"
	}

	// Registers a freshly generated key with the server and stores the returned config.
	suspend fun enrol(): ServerConfig
	{
		val kp = KeyPair()
		val resp = api.request("/actions/vpn/peer", "POST", buildJsonObject { put("name", deviceName()); put("publicKey", kp.publicKey.toBase64()) }, true)
		val cfg = parseServerReply(resp.jsonObject)
		// The private key is stored only after the reply parses; on any failure nothing is saved.
		VpnStore.saveEnrolment(kp.privateKey.toBase64(), cfg)
		return cfg
	}

	suspend fun removeSelf()
	{
		// The peer is addressed by the current device name, URL-encoded for the query string.
		api.request("/actions/vpn/peer?name=${URLEncoder.encode(deviceName(), "UTF-8")}", "DELETE", null, true)
	}

	fun importConf(stream: InputStream): ServerConfig
	{
		val wg = Config.parse(stream)
		val iface = wg.getInterface()
		// Only the first [Peer] is used; any further peers in the file are dropped.
		val peer = wg.getPeers().firstOrNull() ?: throw IllegalArgumentException("The file has no [Peer] section.")
		val privateKey = iface.getKeyPair().getPrivateKey().toBase64()
		val endpoint = peer.getEndpoint().map { it.toString() }.orElseThrow { IllegalArgumentException("The [Peer] has no Endpoint.") }
		val cfg = ServerConfig(
			serverPublicKey = peer.getPublicKey().toBase64(),
			endpoint = endpoint,
			address = iface.getAddresses().joinToString(", ") { it.toString() },
			dns = iface.getDnsServers().joinToString(", ") { it.hostAddress ?: "" },
			allowedIps = peer.getAllowedIps().joinToString(", ") { it.toString() },
			keepalive = peer.getPersistentKeepalive().orElse(0),
			mtu = iface.getMtu().orElse(1280),
			presharedKey = peer.getPreSharedKey().map { it.toBase64() }.orElse(null),
			source = "import"
		)
		// The "import" source stored here is what makes repair() refuse this config.
		VpnStore.saveEnrolment(privateKey, cfg)
		return cfg
	}

	private fun stringField(o: JsonObject, key: String): String? = (o[key] as? JsonPrimitive)?.contentOrNull

	private fun longField(o: JsonObject, key: String): Long = (o[key] as? JsonPrimitive)?.longOrNull ?: 0L

	private fun peer(el: JsonElement): PeerStat
	{
		val o = el.jsonObject
		// Missing or mistyped fields become "", false or 0 rather than failing the whole list.
		return PeerStat((o["name"] as? JsonPrimitive)?.contentOrNull ?: "", (o["connected"] as? JsonPrimitive)?.booleanOrNull ?: false, longField(o, "bytesIn"), longField(o, "bytesOut"), longField(o, "lastHandshake"))
	}

	// The device name from settings, or the phone model when that is blank.
	fun deviceName(): String = VpnStore.settings.value.deviceName.ifBlank { Build.MODEL ?: "Android" }

	// Request body for the repair POST.
	private fun repairBody(name: String, publicKey: String) = buildJsonObject { put("name", name); put("publicKey", publicKey) }

	// Builds a ServerConfig from the server's peer reply; dns, allowedIps, keepalive and mtu fall back to
	// defaults when missing.
	private fun parseServerReply(body: JsonObject): ServerConfig
	{
		// These errors carry code 0.
		val serverPublicKey = stringField(body, "serverPublicKey") ?: throw ApiException("The server reply has no serverPublicKey.", 0)
		val endpoint = stringField(body, "endpoint") ?: throw ApiException("The server reply has no endpoint.", 0)
		val address = stringField(body, "address") ?: throw ApiException("The server reply has no address.", 0)
		return ServerConfig(
			serverPublicKey = serverPublicKey,
			endpoint = endpoint,
			address = address,
			dns = stringField(body, "dns") ?: "",
			allowedIps = stringField(body, "allowedIps") ?: "0.0.0.0/0, ::/0",
			keepalive = (body["keepalive"] as? JsonPrimitive)?.intOrNull ?: 25,
			mtu = (body["mtu"] as? JsonPrimitive)?.intOrNull ?: 1280,
			dnsHost = stringField(body, "dnsHost")
		)
	}

	private fun sample(): ServerStats = ServerStats(
		peers = listOf(PeerStat(deviceName(), false, 0, 0, 0)),
		blockedToday = 1284, queriesToday = 9312, sample = true,
		top = listOf(BlockedDomain("ads.example-tracker.net", 212), BlockedDomain("telemetry.sample-sdk.io", 167),
			BlockedDomain("metrics.sample-cdn.com", 121), BlockedDomain("pixel.sample-ads.org", 96), BlockedDomain("beacon.sample-analytics.net", 74)))
}
