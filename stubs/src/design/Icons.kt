// Stands in for the design library's icon sets, which can't be had: material-icons-core where it
// has the name, otherwise one plain solid shape per icon (placeholder art).
package design

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.Icons as M
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Warning

private fun glyph(name: String, draw: PathBuilder.() -> Unit) =
    ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f).path(fill = SolidColor(Color.Black), pathBuilder = draw).build()

/** A filled polygon through the (x, y) points of a 24-unit box. */
private fun polygon(name: String, vararg xy: Float) = glyph(name) {
    moveTo(xy[0], xy[1])
    for (i in 2 until xy.size step 2) lineTo(xy[i], xy[i + 1])
    close()
}

private fun disc(name: String) = glyph(name) {
    moveTo(12f, 3f)
    arcToRelative(9f, 9f, 0f, true, true, 0f, 18f)
    arcToRelative(9f, 9f, 0f, true, true, 0f, -18f)
    close()
}

object AppIcons {
    val Connect = disc("Connect")
    val Apps = polygon("Apps", 4f, 4f, 20f, 4f, 20f, 20f, 4f, 20f)
    val Auto = polygon("Auto", 12f, 3f, 21f, 20f, 3f, 20f)
    val Settings = M.Filled.Settings
    val Wifi = polygon("Wifi", 2f, 7f, 22f, 7f, 12f, 20f)
    val Cellular = polygon("Cellular", 3f, 21f, 21f, 3f, 21f, 21f)
    val Tune = polygon("Tune", 12f, 2f, 22f, 12f, 12f, 22f, 2f, 12f)
    val Close = M.Filled.Close
    val Add = M.Filled.Add
    val Refresh = M.Filled.Refresh
    val Lock = M.Filled.Lock
}

object Icons {
    val info = lazy { M.Filled.Info }
    val warning = lazy { M.Filled.Warning }
    val alert = lazy { polygon("Alert", 8f, 3f, 16f, 3f, 21f, 8f, 21f, 16f, 16f, 21f, 8f, 21f, 3f, 16f, 3f, 8f) }
    val RepairConnection = AppIcons.Apps
    val LeakTest = AppIcons.Tune
    val Language = AppIcons.Connect
    val ContentCopy = polygon("ContentCopy", 8f, 2f, 20f, 2f, 20f, 16f, 8f, 16f)
    val Shield = polygon("Shield", 4f, 3f, 20f, 3f, 20f, 12f, 12f, 21f, 4f, 12f)
}
