// Stands in for the design library's ui.AppTheme and ui.PortalInsetsHack, which can't be had:
// MaterialTheme with a light scheme, and a pass-through.
package ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun AppTheme(colors: ColorScheme?, content: @Composable () -> Unit) =
    MaterialTheme(colorScheme = colors ?: lightColorScheme(), content = content)

/** Pads [content] by [insets] (none when null) and [bottom] dp. */
@Composable
fun PortalInsetsHack(insets: WindowInsets?, bottom: Float, content: @Composable () -> Unit) =
    Box(Modifier.then(if (insets != null) Modifier.windowInsetsPadding(insets) else Modifier).padding(bottom = bottom.dp)) { content() }
