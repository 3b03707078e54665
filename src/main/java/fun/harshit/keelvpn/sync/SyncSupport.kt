/*
 * Builds a delete record whose payload holds only the id, versioned from the deletion time through
 * SyncKeys.tombstoneVersion.
 */
package `fun`.harshit.keelvpn.sync

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Builds deletion tombstone records. */
object SyncSupport {
    fun tombstone(kind: String, id: String, ts: Long) = SyncRec(
        kind,
        id,
        SyncKeys.tombstoneVersion(ts),
        ts,
        buildJsonObject { put("id", id) },
        "delete",
    )
}
