// Stands in for the design library's theme (palette, type, spacing), which can't be had:
// a plain light scheme over MaterialTheme.
package design

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class Colors(
    val content: Color, val muted: Color, val accent: Color,
    val surface: Color, val surfaceVariant: Color, val surfaceHigh: Color,
    val info: Color, val warning: Color, val success: Color, val error: Color,
    val isDark: Boolean = false,
) {
    class Style(val cornerStyle: String)
    class Shapes(val cornerRadius: Dp)
    class Insets(val bottom: Dp)

    val style = Style("rounded")
    val shapes = Shapes(12.dp)
    val insets = Insets(16.dp)
}

private val Light = Colors(
    content = Color(0xFF1B1B1F), muted = Color(0xFF5E5E66), accent = Color(0xFF3F51B5),
    surface = Color(0xFFFFFFFF), surfaceVariant = Color(0xFFF1F0F7), surfaceHigh = Color(0xFFEBEAF2),
    info = Color(0xFF1565C0), warning = Color(0xFFA15C00), success = Color(0xFF2E7D32), error = Color(0xFFC62828),
)

object Palette { fun current(): Colors = Light }
object AppColors { fun get(): Colors = Light }
val palette: Colors get() = Light

class AppTypography(val body: TextStyle, val bodySmall: TextStyle)

@Composable
fun appTypography() = AppTypography(MaterialTheme.typography.bodyMedium, MaterialTheme.typography.bodySmall)
val AppType: AppTypography @Composable get() = appTypography()

val MonoStyle = TextStyle(fontFamily = FontFamily.Monospace)
fun monoStyle() = MonoStyle

val Gap = 8.dp
val Inset = 16.dp
fun pageGutter() = 16.dp
fun rowIconWidth() = 40.dp

object Spacing {
    fun itemGap() = Gap
    fun infoLeading() = Inset
}

fun ContinuousShape(radius: Dp): Shape = RoundedCornerShape(radius)
object Corners { fun rounded(): Shape = RoundedCornerShape(Light.shapes.cornerRadius) }
