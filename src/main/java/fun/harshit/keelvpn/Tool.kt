package `fun`.harshit.keelvpn

import android.content.Context
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull

/** One argument of a [Tool]: [type] is its JSON type ("string", "boolean", "integer", "array"). */
data class ToolParam(
    val name: String,
    val type: String,
    val description: String,
    val required: Boolean = false,
)

/**
 * An agent tool: [kind] is "read", "write" or "sensitive", and [run] does the work with the
 * caller's context and JSON arguments, answering in text.
 */
class Tool(
    val name: String,
    val description: String,
    val kind: String,
    val params: List<ToolParam> = emptyList(),
    val run: (Context, JsonObject) -> String,
)

/** Reads tool arguments and caps tool answers. */
object ToolKit {
    fun str(args: JsonObject, key: String): String? = (args[key] as? JsonPrimitive)?.contentOrNull

    fun bool(args: JsonObject, key: String): Boolean? = (args[key] as? JsonPrimitive)?.booleanOrNull

    fun int(args: JsonObject, key: String): Int? = (args[key] as? JsonPrimitive)?.intOrNull

    /** The strings of an array argument; empty when absent. */
    fun strList(args: JsonObject, key: String): List<String> =
        (args[key] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.contentOrNull } ?: emptyList()

    /** [text] cut to [max] characters, ending in "…" when cut. */
    fun cap(text: String, max: Int): String = if (text.length <= max) text else text.take(max - 1) + "…"

    /** One line per item, at most [max] lines, then how many were left out. */
    fun <T> capList(items: List<T>, max: Int, line: (T) -> String): String =
        items.take(max).joinToString("\n", transform = line) +
            if (items.size > max) "\n… and ${items.size - max} more" else ""
}
