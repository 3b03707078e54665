/*
 * Connects the Compose UI to Android's permission, VPN-consent and file-picker flows, and reports
 * each outcome as a text message on a shared flow. Connecting goes through the notification
 * permission (Android 13+), then VPN consent, then VpnControl.connect. Deep links with the keelvpn
 * scheme set KeelEnv.navRequest on a fresh start and on each new intent. Every resume resolves a
 * missing identity, re-syncs Rules and, while VpnStore.needsRepair is set, runs one config repair.
 */
package `fun`.harshit.keelvpn

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.lifecycle.lifecycleScope
import `fun`.harshit.keelvpn.data.VpnServer
import `fun`.harshit.keelvpn.data.VpnStore
import `fun`.harshit.keelvpn.vpn.Rules
import `fun`.harshit.keelvpn.vpn.VpnControl
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.AppTheme
import ui.PortalInsetsHack

class MainActivity : ComponentActivity() {
    /**
     * tryEmit never suspends. With no collector and no replay, a message is dropped; with a
     * collector, up to four are buffered and any more are dropped.
     */
    private val messages = MutableSharedFlow<String>(extraBufferCapacity = 4)

    /**
     * The launchers are registered as fields because registration must happen before the activity
     * is started.
     */
    private val consent =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Any result other than RESULT_OK, such as the user cancelling, keeps the tunnel off
            // and posts a message.
            if (it.resultCode == RESULT_OK) startTunnel()
            else messages.tryEmit("Android's VPN permission was not given, so the tunnel stays off.")
        }

    /**
     * The grant result is ignored, so refusing notifications still continues to VPN consent.
     */
    private val notifPerm =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { askConsentThenStart() }

    // Android hides the Wi-Fi name without fine location.
    private val locPerm =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            Rules.sync(this)
            // Rules.sync has already run whatever the answer; only a refusal adds a message.
            if (!granted) {
                messages.tryEmit(
                    "Without location access Android hides the Wi-Fi name, so every " +
                        "Wi-Fi counts as untrusted.",
                )
            }
        }

    /**
     * OpenDocument yields null when the picker is dismissed, and then nothing happens.
     */
    private val confPicker =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            if (uri != null) importConf(uri)
        }

    @Composable
    fun Provide(
        actions: Actions,
        content: @Composable () -> Unit,
    ) {
        // Makes actions reachable from composables such as KeelApp through LocalActions.
        CompositionLocalProvider(LocalActions provides actions) { content() }
    }

    private fun askConsentThenStart() {
        val intent = VpnControl.consentIntent(this)
        // A null consent intent means consent is already held, so the tunnel starts at once.
        if (intent != null) consent.launch(intent) else startTunnel()
    }

    /**
     * Starting the tunnel asks for the notification permission first (Android 13+),
     * then for the VPN consent.
     */
    fun connect() {
        // Below Android 13 no runtime notification permission exists, so the flow goes straight to
        // consent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            notifPerm.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            askConsentThenStart()
        }
    }

    /** Deep links with the keelvpn scheme hand their host over as the navigation request. */
    private fun handle(i: Intent?) {
        val data = i?.data ?: return
        if (data.scheme == "keelvpn") KeelEnv.navRequest.value = data.host
    }

    /**
     * Imports the provider's WireGuard .conf; the private key stays on the phone.
     */
    private fun importConf(uri: Uri) {
        lifecycleScope.launch {
            val msg = withContext(Dispatchers.IO) {
                // A null stream (through !!) or a parse failure both end in the same failure
                // message.
                runCatching {
                    contentResolver.openInputStream(uri)!!.use { VpnServer.importConf(it) }
                    "Imported. The key stays on this phone."
                }.getOrElse { "Could not import: that is not a valid WireGuard config." }
            }
            messages.tryEmit(msg)
        }
    }

    private fun startTunnel() {
        // A non-null result is problem text shown to the user as is.
        val problem = VpnControl.connect(this)
        if (problem != null) messages.tryEmit(problem)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Covers a launch by deep link (not a recreation, which keeps the launch intent);
        // onNewIntent covers links sent to an existing instance.
        if (savedInstanceState == null) handle(intent)
        val actions =
            Actions(
                ::connect,
                { locPerm.launch(Manifest.permission.ACCESS_FINE_LOCATION) },
                { confPicker.launch(arrayOf("*/*")) },
                messages,
            )
        setContent {
            AppTheme(null) {
                PortalInsetsHack(null, 0f) {
                    Provide(actions) {
                        KeelApp()
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so later reads of intent return it rather than the launching one.
        setIntent(intent)
        handle(intent)
    }

    override fun onResume() {
        super.onResume()
        // Resolve the identity in the background if it is still missing.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                if (KeelEnv.identity.value == null) KeelEnv.resolveToken()
            }
        }
        Rules.sync(this)

        // A failed repair sets the flag again, so it is retried on the next resume.
        if (VpnStore.needsRepair) {
            lifecycleScope.launch {
                // Cleared before the work starts, so a second resume during a running repair does
                // not launch another.
                VpnStore.needsRepair = false
                val msg =
                    withContext(Dispatchers.IO) {
                        // Resolves the identity here as well, since the launch above may not have
                        // finished.
                        if (KeelEnv.identity.value == null) KeelEnv.resolveToken()
                        try {
                            val r = VpnServer.repair()
                            // Marked done only when repair returns without throwing.
                            VpnStore.repairDone()
                            r
                        } catch (c: CancellationException) {
                            // Rethrown so that cancelling lifecycleScope is not reported as a
                            // failed repair and does not set the flag again.
                            throw c
                        } catch (e: Exception) {
                            VpnStore.needsRepair = true
                            "Automatic repair of the old IPv6 config did not work: " +
                                "${e.message}. Open Diagnostics and tap Repair connection."
                        }
                    }
                messages.tryEmit(msg)
            }
        }
    }
}
