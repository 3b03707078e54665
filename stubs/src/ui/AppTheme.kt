// Stands in for the design library's ui.AppTheme and ui.PortalInsetsHack, which can't be had:
// MaterialTheme with a light scheme, and a pass-through (no portal insets to mend here).
package ui

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

@Composable
fun AppTheme(colors: ColorScheme?, content: @Composable () -> Unit) =
    MaterialTheme(colorScheme = colors ?: lightColorScheme(), content = content)

@Composable
fun PortalInsetsHack(insets: WindowInsets?, bottom: Float, content: @Composable () -> Unit) = content()
