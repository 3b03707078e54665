/*
 * Wraps the leak result string in a Notice for display.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.runtime.Composable

@Composable
private fun DiagLeakNotice(leak: String) {
    Notice(leak)
}
