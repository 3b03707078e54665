package `fun`.harshit.keelvpn

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.concurrent.thread

/**
 * The README's start example (scripts/start.sh runs it; the test run leaves it out): the host's
 * part only. It signs in to the stub server, opens MainActivity (with keel.link, if given), runs
 * the services Android would start, optionally runs one agent tool (keel.tool, keel.args), and
 * leaves the screen's text and a PNG of it in keel.out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartExample {
    @Test
    fun start() {
        val out = File(System.getProperty("keel.out", "target/start")).apply { mkdirs() }
        Host.signIn(System.getProperty("keel.server"), System.getProperty("keel.token"))
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        System.getProperty("keel.link").orEmpty().ifEmpty { null }?.let {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(it))
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val tool = System.getProperty("keel.tool").orEmpty()
        if (tool.isNotEmpty()) {
            val t = VpnTools.ALL.firstOrNull { it.name == tool }
            val args = Json.parseToJsonElement(System.getProperty("keel.args", "{}").ifBlank { "{}" }).jsonObject
            var answer = "No tool named $tool. Tools: ${VpnTools.ALL.joinToString { it.name }}"
            // The tool runs off the main thread, as an assistant host runs it, while the host
            // keeps the main looper and the services going.
            val worker = t?.let { thread { answer = runCatching { it.run(activity, args) }.getOrElse { e -> "Failed: $e" } } }
            while (worker?.isAlive == true) Host.settle(200)
            File(out, "tool.txt").writeText(answer + "\n")
        }
        Host.settle(3000)
        // The activity's window, then any dialog's, centred over it.
        val view = activity.window.decorView
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        for (w in Host.windows()) {
            canvas.save()
            canvas.translate((view.width - w.width) / 2f, (view.height - w.height) / 2f)
            w.draw(canvas)
            canvas.restore()
        }
        File(out, "screen.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(out, "screen.txt").writeText(Host.screenText().joinToString("\n") + "\n")
    }
}
