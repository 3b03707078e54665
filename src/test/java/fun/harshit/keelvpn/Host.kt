package `fun`.harshit.keelvpn

import android.app.Service
import android.os.Looper
import android.view.ViewGroup
import androidx.core.view.children
import androidx.compose.ui.platform.ViewRootForTest
import android.view.WindowManagerGlobal
import android.view.View
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasText
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.UUID

/**
 * The Android host's part, for the start example and the tests: the stub server on this machine,
 * the sign-in settings pointing at it, the services Android would start, and the screen's text.
 */
object Host {
    class Server(val url: String, val token: String, val process: Process)

    /** Starts stubs/server on a free port of 127.0.0.1, counting stats from [dnsLog]. */
    fun startServer(dnsLog: File, token: String = UUID.randomUUID().toString()): Server {
        val p = ProcessBuilder(
            "python3", "stubs/server/server.py", "--port", "0", "--token", token,
            "--dns-log", dnsLog.path, "--endpoint", System.getProperty("keel.endpoint", "127.0.0.1:51820"),
        ).redirectError(ProcessBuilder.Redirect.DISCARD).start()
        val port = p.inputStream.bufferedReader().readLine().removePrefix("listening ").trim()
        return Server("http://127.0.0.1:$port", token, p)
    }

    /** Writes the sign-in stand-in's settings: the server's address (API and sync) and token. */
    fun signIn(url: String, token: String) {
        keystore.AndroidKeyStore.install()
        for ((k, v) in listOf("serverUrl" to url, "syncUrl" to url, "token" to token, "deviceId" to "phone-1"))
            KeelEnv.identity.store.write(k, v)
    }

    /** Runs the main looper for [ms], letting background work post back, and starts queued services. */
    fun settle(ms: Long = 1500) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            runStartedServices()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** Settles until [cond] holds, for up to 20 s, then asserts it, naming [what]. */
    fun until(what: String, cond: () -> Boolean) {
        repeat(200) { if (cond()) return; settle(100) }
        assertTrue(what, cond())
    }

    /** The node with [text] in the given [role], such as the Connect button or the Apps tab. */
    fun SemanticsNodeInteractionsProvider.node(text: String, role: Role) =
        onNode(hasText(text) and SemanticsMatcher.expectValue(SemanticsProperties.Role, role))

    /** Starts each service the app asked Android to start, as Android would. */
    @Suppress("UNCHECKED_CAST")
    fun runStartedServices() {
        while (true) {
            val i = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: return
            val cls = Class.forName(i.component!!.className) as Class<Service>
            Robolectric.buildService(cls, i).create().startCommand(0, 1)
        }
    }

    private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }

    /** The Compose roots of every window on screen: the activity's, then any dialog's. */
    private fun roots(v: View): List<ViewRootForTest> =
        listOfNotNull(v as? ViewRootForTest) + ((v as? ViewGroup)?.children?.flatMap { roots(it) } ?: emptySequence())

    fun windows(): List<View> = WindowManagerGlobal.getInstance().windowViews

    /** Every text on screen (dialogs included), in order, laid out as it stands now. */
    @OptIn(ExperimentalComposeUiApi::class)
    fun screenText(): List<String> = windows().flatMap { roots(it) }.flatMap { owner ->
        owner.measureAndLayoutForTest()
        nodes(owner.semanticsOwner.unmergedRootSemanticsNode).flatMap { n ->
            (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
                listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text)
        }
    }

    /**
     * Compose in a dialog window lays out again only when drawn, which Robolectric never does: lay out
     * every window's pending Compose root whenever the main looper idles.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    fun layoutWindowsWhenIdle() = Looper.getMainLooper().queue.addIdleHandler {
        windows().flatMap { roots(it) }.filter { it.hasPendingMeasureOrLayout }.forEach { it.measureAndLayoutForTest() }
        true
    }
}
