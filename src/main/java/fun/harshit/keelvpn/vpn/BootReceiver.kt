package `fun`.harshit.keelvpn.vpn

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Re-syncs and re-evaluates the auto-connect rules when the broadcast arrives (e.g. after boot). */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The receiver's own context lasts only for this call, so the rules get the application
        // context.
        val app = context.applicationContext
        // Rules are synced before they are evaluated.
        Rules.sync(app)
        Rules.evaluate(app)
    }
}
