package `fun`.harshit.keelvpn

import androidx.compose.runtime.staticCompositionLocalOf
import kotlinx.coroutines.flow.SharedFlow

/**
 * What the UI asks of the activity: [connect] runs the permission and consent flow,
 * [requestLocation] asks for fine location, [pickConf] opens the .conf picker, and [messages]
 * carries the outcomes as text.
 */
class Actions(
    val connect: () -> Unit,
    val requestLocation: () -> Unit,
    val pickConf: () -> Unit,
    val messages: SharedFlow<String>,
)

val LocalActions = staticCompositionLocalOf<Actions> { error("No Actions provided") }
