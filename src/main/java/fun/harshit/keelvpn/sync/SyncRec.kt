package `fun`.harshit.keelvpn.sync

import java.security.MessageDigest
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * One record for the sync server: [kind] and [id] name the thing, [version] tells its states apart,
 * [op] is "upsert" or "delete", and [action] / [meta] are optional extras for the server.
 */
@Serializable
data class SyncRec(
    val kind: String,
    val id: String,
    val version: String,
    val ts: Long,
    val payload: JsonObject,
    val op: String = "upsert",
    val action: String? = null,
    val meta: JsonObject? = null,
)

/** Versions that stay equal while the content does. */
object SyncKeys {
    /** The first 16 hex digits of the SHA-256 of [payload]. */
    fun contentVersion(payload: String): String =
        MessageDigest.getInstance("SHA-256").digest(payload.toByteArray())
            .joinToString("") { "%02x".format(it) }.take(16)

    fun tombstoneVersion(ts: Long): String = "deleted-$ts"
}

/** Records that already exist, queued once on the first sync run. */
class BackfillSource(val name: String, val producer: () -> List<SyncRec>)
