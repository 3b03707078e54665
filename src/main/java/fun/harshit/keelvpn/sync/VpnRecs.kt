/*
 * Builds the SyncRec records that KeelVPN replicates for profiles, settings, VPN sessions, usage
 * samples, hourly DNS stats and the server configuration. Each factory fixes a kind string and an
 * id, picks a version, and packs the domain data into a JsonObject payload; usageSample and server
 * also set an action and a meta object. Profiles, settings and server config take a version
 * computed from the payload's JSON text, so identical content yields an identical version.
 * Sessions reuse one id with the fixed versions "start" and "end", and DNS stats are versioned by
 * hour. The object keeps no mutable state; callers supply every timestamp.
 */
package `fun`.harshit.keelvpn.sync

import `fun`.harshit.keelvpn.data.BlockedDomain
import `fun`.harshit.keelvpn.data.PeerStat
import `fun`.harshit.keelvpn.data.Profile
import `fun`.harshit.keelvpn.data.ServerConfig
import `fun`.harshit.keelvpn.data.ServerStats
import `fun`.harshit.keelvpn.data.Settings

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Concrete [SyncRec]s for KeelVPN's domain data. Every rec has a stable id. */
object VpnRecs {

    private val json = Json {
        // Default-valued properties are written too, so the payload, and any content version taken
        // from its text, covers every field.
        encodeDefaults = true
    }

    // Build a payload `JsonObject` from pairs, dropping null values so optional
    // fields are simply absent.
    private fun obj(vararg e: Pair<String, JsonElement?>): JsonObject =
        JsonObject(mapOf(*e.mapNotNull { (k, v) -> if (v == null) null else k to v }.toTypedArray()))

    // MARK: - WireGuard profiles (content-versioned; name is the identity)

    /** Replication copy embeds the whole serialized profile. */
    fun profileSaved(p: Profile, ts: Long): SyncRec {
        // The cast throws ClassCastException if the serializer does not produce a JSON object.
        val payload = json.encodeToJsonElement(Profile.serializer(), p) as JsonObject
        return SyncRec(kind = "vpn.profile.saved", id = p.name,
            version = SyncKeys.contentVersion(payload.toString()), ts = ts, payload = payload)
    }

    /**
     * Keyed by the profile name, matching the id that profileSaved uses, so the tombstone targets
     * the same record.
     */
    fun profileDeleted(name: String, ts: Long): SyncRec = SyncSupport.tombstone("vpn.profile.deleted", name, ts)

    // MARK: - Settings (content-versioned)

    fun settings(s: Settings, ts: Long): SyncRec {
        val payload = json.encodeToJsonElement(Settings.serializer(), s) as JsonObject
        // The id is the constant "settings", so there is one settings record whose version moves
        // with its content.
        return SyncRec(kind = "vpn.settings.changed", id = "settings",
            version = SyncKeys.contentVersion(payload.toString()), ts = ts, payload = payload)
    }

    // MARK: - Sessions (lifecycle: started → ended)

    fun sessionStarted(id: Long, ts: Long, profile: String, server: String, peer: String): SyncRec =
        SyncRec(kind = "vpn.session.started", id = "s$id", version = "start", ts = ts,
            payload = buildJsonObject {
                // The started and ended records share id "s" plus the session id, for example
                // "s1700" for both; only their versions differ.
                put("sessionId", "s$id")
                put("profile", profile); put("server", server); put("peer", peer)
            })

    /** Carries the final totals of the session. */
    fun sessionEnded(
        id: Long, ts: Long, profile: String, server: String, peer: String,
        seconds: Long, rx: Long, tx: Long
    ): SyncRec = SyncRec(kind = "vpn.session.ended", id = "s$id", version = "end", ts = ts,
        payload = buildJsonObject {
            put("sessionId", "s$id")
            put("profile", profile); put("server", server); put("peer", peer)
            // VpnSessionTracker passes whole elapsed seconds clamped at zero, for example start
            // 1_000 and now 62_500 give 61.
            put("seconds", seconds)
            put("rxBytes", rx); put("txBytes", tx)
        })

    // MARK: - Usage samples

    fun usageSample(
        deviceId: String, ts: Long, rx: Long, tx: Long, connectedS: Long,
        kind: String = "vpn.usage.sample", id: String = "u$ts"
    ): SyncRec =
        SyncRec(kind = kind, id = id, version = "v1", ts = ts,
            payload = buildJsonObject {
                // The same counters are repeated in meta, along with ts and deviceId.
                put("rxBytes", rx); put("txBytes", tx)
                put("connectedS", connectedS)
            },
            action = "vpn.usage_sample",
            meta = obj("ts" to JsonPrimitive(ts), "deviceId" to JsonPrimitive(deviceId),
                "rxBytes" to JsonPrimitive(rx), "txBytes" to JsonPrimitive(tx),
                "connectedS" to JsonPrimitive(connectedS)))

    fun dnsStats(s: ServerStats, ts: Long): SyncRec {
        // Integer division buckets by hour: ts 7_200_000 gives hour 2, id "dns-2" and version
        // "h2", so every snapshot within that hour shares one id and version.
        val hour = ts / 3_600_000L
        return SyncRec(kind = "vpn.dns.stats", id = "dns-$hour", version = "h$hour", ts = ts,
            payload = buildJsonObject {
                put("blockedToday", s.blockedToday)
                put("queriesToday", s.queriesToday)
                // Only the first ten entries of top are kept, in their given order.
                put("top", JsonArray(s.top.take(10).map { t: BlockedDomain -> buildJsonObject { put("domain", t.domain); put("count", t.count) } }))
                put("peers", JsonArray(s.peers.map { p: PeerStat -> buildJsonObject {
                    put("name", p.name); put("connected", p.connected)
                    put("bytesIn", p.bytesIn); put("bytesOut", p.bytesOut); put("lastHandshake", p.lastHandshake)
                } }))
            })
    }

    // MARK: - Server config (no key material, only whether a preshared key exists)

    fun server(c: ServerConfig, ts: Long, deviceName: String): SyncRec {
        // A null dnsHost is dropped by obj rather than written as JSON null; hasPsk records only
        // whether a preshared key is set.
        val payload = obj(
            "endpoint" to JsonPrimitive(c.endpoint), "address" to JsonPrimitive(c.address),
            "dns" to JsonPrimitive(c.dns), "allowedIps" to JsonPrimitive(c.allowedIps),
            "keepalive" to JsonPrimitive(c.keepalive), "mtu" to JsonPrimitive(c.mtu),
            "source" to JsonPrimitive(c.source), "dnsHost" to c.dnsHost?.let { JsonPrimitive(it) },
            "peer" to JsonPrimitive(deviceName), "hasPsk" to JsonPrimitive(c.presharedKey != null)
        )
        val meta = obj(
            "name" to JsonPrimitive(deviceName), "allowedIps" to JsonPrimitive(c.address),
            "enabled" to JsonPrimitive(true)
        )
        // The constant id "server" gives a single server record, versioned by the payload text.
        return SyncRec(kind = "vpn.server.configured", id = "server",
            version = SyncKeys.contentVersion(payload.toString()), ts = ts,
            payload = payload, action = "vpn.peer", meta = meta)
    }
}
