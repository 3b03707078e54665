// Stands in for the design library's page pieces (scaffold, frame, panes, groups, notes, snackbar),
// which can't be had: small material3 layouts.
package design

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.material.icons.Icons as M

enum class NoticeKind { Info, Warning, Success, Error }
typealias Tone = NoticeKind

/** Shows [show]n messages one after another in [host]. */
class Snackbar(private val host: SnackbarHostState, private val scope: CoroutineScope) {
    fun show(message: String, actionLabel: String?, onAction: (() -> Unit)?) {
        scope.launch {
            if (host.showSnackbar(message, actionLabel) == SnackbarResult.ActionPerformed) onAction?.invoke()
        }
    }
}

val LocalSnackbar = staticCompositionLocalOf<Snackbar> { error("No Snackbar provided") }

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppScaffold(
    title: String,
    header: (@Composable () -> Unit)?,
    onBack: (() -> Unit)?,
    subtitle: String?,
    actions: @Composable RowScope.() -> Unit,
    fab: (@Composable () -> Unit)?,
    large: Boolean,
    content: @Composable (PaddingValues) -> Unit,
) = Scaffold(
    topBar = {
        Column {
            TopAppBar(
                title = {
                    Column {
                        Text(title, style = if (large) MaterialTheme.typography.headlineMedium else MaterialTheme.typography.titleLarge)
                        if (subtitle != null) Text(subtitle, color = palette.muted, style = MaterialTheme.typography.bodySmall)
                    }
                },
                navigationIcon = { if (onBack != null) IconButton(onBack) { Icon(M.AutoMirrored.Filled.ArrowBack, "Back") } },
                actions = actions,
                windowInsets = WindowInsets(0),
            )
            header?.invoke()
        }
    },
    floatingActionButton = { fab?.invoke() },
    contentWindowInsets = WindowInsets(0),
    content = content,
)

@Composable
fun PageFrame(modifier: Modifier, elevation: Float, content: @Composable () -> Unit) =
    Surface(modifier, color = palette.surfaceVariant, tonalElevation = elevation.dp, content = content)

/** [first] and [second] side by side, [first] taking [ratio] of the width. */
@Composable
fun TwoPane(first: @Composable () -> Unit, second: @Composable () -> Unit, divider: (@Composable () -> Unit)?, ratio: Float) =
    Row(Modifier.fillMaxSize()) {
        Box(Modifier.weight(ratio).fillMaxHeight()) { first() }
        divider?.invoke()
        Box(Modifier.weight(1f - ratio).fillMaxHeight()) { second() }
    }

@Composable
fun SectionHeader(text: String, modifier: Modifier = Modifier) =
    Text(text, modifier, palette.accent, style = MaterialTheme.typography.titleSmall)

@Composable
fun SettingsGroup(modifier: Modifier, header: String?, footer: String?, content: @Composable () -> Unit) =
    Column(modifier.padding(horizontal = pageGutter()), verticalArrangement = Arrangement.spacedBy(Gap)) {
        if (header != null) SectionHeader(header)
        Surface(Modifier.fillMaxWidth(), Corners.rounded(), palette.surface, palette.content) {
            Column(Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) { content() }
        }
        if (footer != null) Text(footer, color = palette.muted, style = MaterialTheme.typography.bodySmall)
    }

@Composable
fun AppIcon(icon: ImageVector, contentDescription: String?, tint: Color) = Icon(icon, contentDescription, tint = tint)

@Composable
fun TextAction(label: String, onClick: () -> Unit) = TextButton(onClick) { Text(label) }

private fun toneColor(tone: Tone) = when (tone) {
    NoticeKind.Info -> palette.info
    NoticeKind.Warning -> palette.warning
    NoticeKind.Success -> palette.success
    NoticeKind.Error -> palette.error
}

@Composable
fun FootNote(text: String, modifier: Modifier, tone: Tone, actionLabel: String?, onAction: (() -> Unit)?) =
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        Text(text, Modifier.weight(1f), toneColor(tone), style = MaterialTheme.typography.bodySmall)
        if (actionLabel != null && onAction != null) TextAction(actionLabel, onAction)
    }
