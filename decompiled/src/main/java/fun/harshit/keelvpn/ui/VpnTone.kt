package `fun`.harshit.keelvpn.ui

import D1.S1
import androidx.compose.ui.graphics.Color

/** The app's ambient state colours: good, warn, route, net and quiet. */
object VpnTone {
    /**
     * Each read calls S1.a() again, so nothing is cached here.
     */
    val good: Color get() = S1.a().n
    val warn: Color get() = S1.a().p
    val route: Color get() = S1.a().l
    val net: Color get() = S1.a().q
    val quiet: Color get() = S1.a().h
}
