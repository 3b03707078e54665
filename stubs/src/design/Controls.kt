// Stands in for the design library's controls (buttons, fields, rows, dialog), which can't be had:
// small material3 wrappers.
package design

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.material.icons.Icons as M
import androidx.compose.material3.Button as M3Button
import androidx.compose.material3.IconButton as M3IconButton

enum class ButtonKind { Filled, Tonal }
typealias ButtonStyle = ButtonKind

@Composable
fun actionButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    kind: ButtonKind = ButtonKind.Filled,
) = when (kind) {
    ButtonKind.Filled -> M3Button(onClick, modifier, enabled) { Text(label) }
    ButtonKind.Tonal -> FilledTonalButton(onClick, modifier, enabled) { Text(label) }
}

@Composable
fun Button(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, style: ButtonStyle = ButtonKind.Filled, enabled: Boolean = true) =
    actionButton(text, onClick, modifier, enabled, style)

@Composable
fun IconButton(onClick: () -> Unit, contentDescription: String?, icon: ImageVector) =
    M3IconButton(onClick) { Icon(icon, contentDescription) }

@Composable
fun ConfirmDialog(
    title: String,
    onDismiss: () -> Unit,
    confirmText: String,
    onConfirm: () -> Unit,
    text: String? = null,
    destructive: Boolean = false,
    content: (@Composable () -> Unit)? = null,
) = AlertDialog(
    onDismissRequest = onDismiss,
    confirmButton = {
        TextButton(onConfirm) { Text(confirmText, color = if (destructive) palette.error else Color.Unspecified) }
    },
    dismissButton = { TextButton(onDismiss) { Text("Cancel") } },
    title = { Text(title) },
    text = {
        Column {
            if (text != null) Text(text)
            content?.invoke()
        }
    },
)

@Composable
fun inputField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    singleLine: Boolean = false,
    isError: Boolean = false,
    supportingText: String? = null,
    minLines: Int = 1,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    autoCorrect: Boolean = true,
) = OutlinedTextField(
    value, onValueChange, modifier,
    label = label?.let { { Text(it) } },
    supportingText = supportingText?.let { { Text(it) } },
    isError = isError,
    keyboardOptions = KeyboardOptions(autoCorrectEnabled = autoCorrect),
    singleLine = singleLine, maxLines = maxLines, minLines = minLines,
)

@Composable
fun TextInput(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    singleLine: Boolean = false,
    isError: Boolean = false,
    error: String? = null,
) = inputField(value, onValueChange, modifier, label, singleLine, isError, error)

/** One list row: [title] over [caption], optional leading and trailing slots, tappable with [onClick]. */
@Composable
fun item(
    title: String,
    caption: String? = null,
    leading: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    external: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    enabled: Boolean = true,
) = ListItem(
    headlineContent = { Text(title, maxLines = maxLines, overflow = TextOverflow.Ellipsis) },
    modifier = if (onClick != null) Modifier.clickable(enabled, onClick = onClick) else Modifier,
    supportingContent = caption?.let { { Text(it, color = palette.muted) } },
    leadingContent = leading,
    trailingContent = trailing ?: if (external) ({ Icon(M.AutoMirrored.Filled.KeyboardArrowRight, null) }) else null,
    colors = ListItemDefaults.colors(containerColor = Color.Transparent),
)

@Composable
fun Toggle(title: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit, caption: String? = null, icon: (@Composable () -> Unit)? = null) =
    item(title, caption, icon, { Switch(checked, onCheckedChange) }, { onCheckedChange(!checked) })

@Composable
fun switchRow(title: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit, description: String? = null) =
    Toggle(title, checked, onCheckedChange, description)

/** A read-out row: [value] at the end, or [body] under the title. */
@Composable
fun infoRow(
    title: String,
    value: String? = null,
    body: String? = null,
    icon: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    enabled: Boolean = true,
) = item(title, body, icon, value?.let { { Text(it, color = palette.muted) } }, onClick, enabled = enabled)
