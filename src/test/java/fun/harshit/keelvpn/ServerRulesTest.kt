package `fun`.harshit.keelvpn

import com.wireguard.crypto.Key
import com.wireguard.crypto.KeyPair
import `fun`.harshit.keelvpn.data.Profile
import `fun`.harshit.keelvpn.data.Secrets
import `fun`.harshit.keelvpn.data.VpnServer
import `fun`.harshit.keelvpn.data.VpnStore
import `fun`.harshit.keelvpn.sync.SyncEngine
import `fun`.harshit.keelvpn.sync.VpnIngest
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import network.ApiException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.URL

/** Error paths of the server calls (repair, stats, import) and of the sync engine, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class ServerRulesTest {
    private val servers = mutableListOf<Host.Server>()

    private fun server(log: File = File.createTempFile("dns", ".log")) =
        Host.startServer(log).also { servers += it; Host.signIn(it.url, it.token) }

    @After
    fun stop() = servers.forEach { it.process.destroy() }

    private fun peers() = runBlocking { VpnServer.peers() }.map { it.name }

    private fun publicKey() = KeyPair(Key.fromBase64(VpnStore.privateKey()!!)).publicKey.toBase64()

    private fun <T> code(block: suspend () -> T) = try { runBlocking { block() }; -1 } catch (e: ApiException) { e.code }

    private fun conf(peer: String) = "[Interface]\nPrivateKey = ${KeyPair().privateKey.toBase64()}\nAddress = 10.7.0.2/32\n$peer"
        .byteInputStream()

    @Test
    fun repairKeepsTheKeyUnlessRefusedAndRethrowsAuthErrors() {
        val s = server()
        runBlocking { VpnServer.enrol() }
        val key = VpnStore.privateKey()
        assertTrue(runBlocking { VpnServer.repair() }.contains("same key"))
        assertEquals(key, VpnStore.privateKey())

        runBlocking {
            VpnServer.removeSelf()
            KeelEnv.api.request("/actions/vpn/peer", "POST", buildJsonObject { put("name", "other"); put("publicKey", publicKey()) }, true)
        }
        assertTrue(runBlocking { VpnServer.repair() }.contains("new key"))
        assertNotEquals(key, VpnStore.privateKey())
        assertEquals(setOf("other", VpnServer.deviceName()), peers().toSet())

        val fresh = VpnStore.privateKey()
        KeelEnv.identity.store.write("token", "wrong-${s.token}")
        assertEquals(401, code { VpnServer.repair() })
        assertEquals(fresh, VpnStore.privateKey())
    }

    @Test
    fun statsFallBackToSampleOnlyWithoutLogOrAnswer() {
        val s = server(File.createTempFile("dns", ".log").apply { delete() })
        assertTrue(runBlocking { VpnServer.stats() }.sample)
        KeelEnv.identity.store.write("token", "wrong-${s.token}")
        assertEquals(401, code { VpnServer.stats() })
        s.process.destroy(); s.process.waitFor()
        assertTrue(runBlocking { VpnServer.stats() }.sample)
    }

    @Test
    fun importRefusesPartialConfsAndRepairRefusesAnImport() {
        server()
        runBlocking { VpnServer.enrol() }
        val pub = KeyPair().publicKey.toBase64()
        fun refusal(text: String) = runCatching { VpnServer.importConf(conf(text)) }.exceptionOrNull()?.message
        assertEquals("The file has no [Peer] section.", refusal(""))
        assertEquals("The [Peer] has no Endpoint.", refusal("[Peer]\nPublicKey = $pub\nAllowedIPs = 0.0.0.0/0\n"))
        assertEquals("server", VpnStore.config.value?.source)

        VpnServer.importConf(conf("[Peer]\nPublicKey = $pub\nAllowedIPs = 0.0.0.0/0, ::/0\nEndpoint = vpn.example.org:51820\n"))
        val cfg = VpnStore.config.value!!
        assertEquals(listOf("import", "vpn.example.org:51820", pub, "0.0.0.0/0"), listOf(cfg.source, cfg.endpoint, cfg.serverPublicKey, cfg.allowedIps))
        assertTrue(runCatching { runBlocking { VpnServer.repair() } }.exceptionOrNull()!!.message!!.contains("imported"))
        assertEquals(listOf(VpnServer.deviceName()), peers())
    }

    @Test
    fun syncKeepsQueueThroughFailuresAndBackfillsOnce() {
        val a = server()
        runBlocking { VpnServer.enrol() }
        fun ids(s: Host.Server) = Json.parseToJsonElement(URL("${s.url}/sync/keelvpn").openConnection()
            .apply { setRequestProperty("Authorization", "Bearer ${s.token}") }.getInputStream().readBytes().decodeToString())
            .jsonObject["records"]!!.jsonArray.map { it.jsonObject["id"]!!.jsonPrimitive.content }.toSet()
        assertTrue(runBlocking { SyncEngine.runOnce() })
        assertEquals(setOf("Home", "Cafe / Public Wi-Fi", "Travel", "settings", "server"), ids(a))

        KeelEnv.identity.store.write("token", "wrong")
        VpnIngest.profileSaved(Profile("Queued"))
        assertFalse(runBlocking { SyncEngine.runOnce() })
        assertNull(KeelEnv.identity.token())

        KeelEnv.identity.store.write("token", a.token)
        VpnIngest.profileSaved(Profile("Offline"))
        a.process.destroy(); a.process.waitFor()
        assertFalse(runBlocking { SyncEngine.runOnce() })

        val b = server()
        assertTrue(runBlocking { SyncEngine.runOnce() })
        assertEquals(setOf("Queued", "Offline"), ids(b))
    }

    @Test
    fun secretsOpenOnlyWhatWasSealed() {
        keystore.AndroidKeyStore.install()
        val sealed = Secrets.seal("private key")
        assertEquals("private key", Secrets.open(sealed))
        assertNull(Secrets.open(sealed.dropLast(4) + "AAAA"))
    }
}
