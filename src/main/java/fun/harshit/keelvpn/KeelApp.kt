package `fun`.harshit.keelvpn

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import design.LocalSnackbar
import design.Snackbar
import `fun`.harshit.keelvpn.ui.KeelHome

/** The app's root: [KeelHome] under a snackbar host that shows every text of [Actions.messages], in turn. */
@Composable
fun KeelApp() {
    val host = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val snackbar = remember { Snackbar(host, scope) }
    val messages = LocalActions.current.messages
    LaunchedEffect(messages) { messages.collect { snackbar.show(it, null, null) } }
    CompositionLocalProvider(LocalSnackbar provides snackbar) {
        Box(Modifier.fillMaxSize()) {
            KeelHome()
            // Lifted above the bottom navigation bar.
            SnackbarHost(host, Modifier.align(Alignment.BottomCenter).padding(bottom = 80.dp))
        }
    }
}
