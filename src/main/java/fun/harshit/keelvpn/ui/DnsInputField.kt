/*
 * A single-line hostname field whose error state and hint both come from the caller's valid flag.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import design.inputField

/** Hostname input. */
@Composable
private fun DnsInputField(
    typed: String,
    onTyped: (String) -> Unit,
    valid: Boolean,
) {
    // Blank input is never flagged, so the error and hint appear only after something is typed
    // that valid rejects.
    inputField(
        value = typed,
        onValueChange = onTyped,
        modifier = Modifier.fillMaxWidth(),
        label = "DNS-over-TLS hostname",
        singleLine = true,
        isError = typed.isNotBlank() && !valid,
        supportingText = if (typed.isNotBlank() && !valid) "Enter a hostname such as dns.example.com" else null,
    )
}
