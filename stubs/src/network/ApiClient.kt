// Stands in for the platform's API client: JSON calls over OkHttp to the server address in the
// sign-in settings (serverUrl), with the sign-in token as bearer.
package network

import identity.Identity
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** A failed call: [code] is the HTTP status, or 0 when no answer came. */
class ApiException(message: String, val code: Int) : Exception(message)

class ApiClient(private val identity: Identity) {
    private val http = OkHttpClient()

    /** Sends [body] (or none) to [path]; the reply's JSON, or [ApiException] on a non-2xx or no answer. */
    suspend fun request(path: String, method: String, body: JsonObject?, auth: Boolean): JsonElement =
        withContext(Dispatchers.IO) {
            val base = identity.store.read("serverUrl") ?: throw ApiException("No server address is set.", 0)
            val req = Request.Builder().url(base.trimEnd('/') + path)
                .method(method, body?.toString()?.toRequestBody("application/json".toMediaType()))
            if (auth) identity.token()?.let { req.header("Authorization", "Bearer $it") }
            val (code, text) = try {
                http.newCall(req.build()).execute().use { it.code to it.body!!.string() }
            } catch (e: IOException) {
                throw ApiException(e.message ?: "The server did not answer.", 0)
            }
            val json = runCatching { Json.parseToJsonElement(text) }.getOrDefault(JsonNull)
            if (code !in 200..299) {
                val error = ((json as? JsonObject)?.get("error") as? JsonPrimitive)?.contentOrNull
                throw ApiException(error ?: "HTTP $code", code)
            }
            json
        }
}
