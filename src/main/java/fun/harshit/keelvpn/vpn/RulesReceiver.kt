/*
 * Broadcast entry point that hands each network-change delivery to Rules.evaluate, passing the
 * application context.
 */
package `fun`.harshit.keelvpn.vpn

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Receives network-change intents registered by [Rules.sync] and runs [Rules.evaluate]. */
class RulesReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Rules.evaluate(context.applicationContext)
    }
}
