package `fun`.harshit.keelvpn

import android.net.ConnectivityManager
import androidx.work.WorkManager
import `fun`.harshit.keelvpn.data.VpnServer
import `fun`.harshit.keelvpn.data.VpnStore
import `fun`.harshit.keelvpn.sync.SyncEngine
import `fun`.harshit.keelvpn.sync.SyncWorker
import `fun`.harshit.keelvpn.vpn.Phase
import `fun`.harshit.keelvpn.vpn.TunnelManager
import `fun`.harshit.keelvpn.vpn.VpnUi
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL
import java.time.Instant

/** What each resume does, and the sync records reaching the sync server. */
@RunWith(RobolectricTestRunner::class)
class ResumeSyncTest {
    private val app = RuntimeEnvironment.getApplication()
    private val log = File.createTempFile("dns", ".log")
    private lateinit var server: Host.Server

    @Before
    fun enrol() {
        log.writeText("${Instant.now()} 10.44.0.2 tracker.test BLOCKED\n")
        server = Host.startServer(log)
        Host.signIn(server.url, server.token)
        runBlocking { VpnServer.enrol() }
    }

    @After
    fun stop() {
        server.process.destroy()
        log.delete()
    }

    /** The stored config with the old IPv6 catch-all, as an earlier version enrolled it. */
    private fun storeV6CatchAll() {
        val c = VpnStore.config.value!!
        VpnStore.saveEnrolment(VpnStore.privateKey()!!, c.copy(address = "${c.address}, fd00::2/128", allowedIps = "0.0.0.0/0, ::/0"))
        VpnStore.init(app)
    }

    @Test
    fun resumeResolvesIdentitySyncsRulesAndRepairsOnce() {
        assertNull(KeelEnv.identity.value)
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        Host.settle(300)
        assertEquals(server.token, KeelEnv.identity.value)
        storeV6CatchAll()
        VpnStore.updateSettings { it.copy(autoWifi = true) }
        assertTrue(VpnStore.needsRepair)
        // The next resume (the screen is showing, so its message reaches the snackbar).
        c.pause().resume()
        var text = emptyList<String>()
        repeat(200) { if (text.none { it.startsWith("Repaired:") }) { Host.settle(100); text = Host.screenText() } }
        assertTrue(text.toString(), "Repaired: fresh config from the server (same key). AllowedIPs: 0.0.0.0/0." in text)
        assertEquals("0.0.0.0/0", VpnStore.config.value!!.allowedIps)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        assertEquals(1, shadowOf(cm).networkCallbackPendingIntents.size)
        // The repair is done once: the same stored state no longer asks for it.
        storeV6CatchAll()
        assertFalse(VpnStore.needsRepair)
    }

    private fun kinds(): List<String> {
        val c = URL("${server.url}/sync/keelvpn").openConnection().apply { setRequestProperty("Authorization", "Bearer ${server.token}") }
        val body = Json.parseToJsonElement(c.getInputStream().readBytes().decodeToString())
        return body.jsonObject["records"]!!.jsonArray.map { it.jsonObject["kind"]!!.jsonPrimitive.content + ":" + it.jsonObject["id"]!!.jsonPrimitive.content }
    }

    @Test
    fun syncUploadsRecordsAndKeepsThemAfter401() {
        runBlocking { VpnServer.stats() }
        VpnStore.updateProfile("Home") { it.copy(apps = setOf("com.example.bank")) }
        VpnStore.updateSettings { it.copy(deviceName = "Pixel T") }
        // The app's collector opens the session, then closes it.
        val session = app.getSharedPreferences("keel_sync_session", 0)
        TunnelManager.ui.value = VpnUi(Phase.On, sinceMs = System.currentTimeMillis() - 5_000, rx = 10, tx = 20)
        repeat(50) { if (!session.contains("start")) Thread.sleep(100) }
        TunnelManager.ui.value = VpnUi()
        repeat(50) { if (session.contains("start")) Thread.sleep(100) }
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("keel_sync").get().single()
        assertTrue(SyncWorker::class.java.name in work.tags)
        assertTrue(runBlocking { SyncEngine.runOnce() })
        val got = kinds().map { it.substringBefore(':') }.toSet()
        for (k in listOf("profile.saved", "settings.changed", "server.configured", "dns.stats", "session.started", "session.ended", "usage.sample"))
            assertTrue("$k in $got", "vpn.$k" in got)

        KeelEnv.identity.store.write("token", "wrong")
        VpnStore.deleteProfile("Travel")
        assertFalse(runBlocking { SyncEngine.runOnce() })
        assertNull(KeelEnv.identity.token())
        Host.signIn(server.url, server.token)
        assertTrue(runBlocking { SyncEngine.runOnce() })
        assertTrue("vpn.profile.deleted:Travel" in kinds())
    }
}
