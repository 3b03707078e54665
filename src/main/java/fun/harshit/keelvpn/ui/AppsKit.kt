package `fun`.harshit.keelvpn.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.icon.IconDimens
import design.Palette
import design.SectionHeader
import design.SettingsGroup
import design.TextAction
import design.pageGutter

// The small kit the Apps screen is drawn with, built on the design pieces.

internal object tokens {
    val accent: Color get() = Palette.current().accent
    object shapes { val icon: Shape = RoundedCornerShape(10.dp) }
}

internal val IconSize = 40.dp
internal val ItemGap = 8.dp
internal val SectionGap = IconDimens.sectionGap

internal fun gutter() = pageGutter()

@Composable
internal fun SearchField(value: String, onValueChange: (String) -> Unit, modifier: Modifier, placeholder: String, onSearch: (() -> Unit)?, autoFocus: Boolean) =
    OutlinedTextField(
        value, onValueChange, modifier,
        placeholder = { Text(placeholder) },
        leadingIcon = { Icon(Icons.Filled.Search, null) },
        singleLine = true,
    )

@Composable
internal fun SectionTitle(text: String, modifier: Modifier) = SectionHeader(text, modifier)

@Composable
internal fun LinkButton(text: String, onClick: () -> Unit) = TextAction(text, onClick)

/** A card of rows with an optional [title] above and [note] below. */
@Composable
internal fun Section(title: String? = null, note: String? = null, content: @Composable () -> Unit) =
    SettingsGroup(Modifier, title, note, content)

@Composable
internal fun IconAction(onClick: () -> Unit, contentDescription: String, tint: Color, icon: ImageVector) =
    IconButton(onClick) { Icon(icon, contentDescription, tint = tint) }

@Composable
internal fun ListRow(
    label: String,
    trailing: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    destructive: Boolean = false,
) = ListItem(
    headlineContent = { Text(label, color = if (destructive) Palette.current().error else Color.Unspecified) },
    modifier = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier,
    trailingContent = trailing,
    colors = ListItemDefaults.colors(containerColor = Color.Transparent),
)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun Sheet(onDismiss: () -> Unit, title: String?, footer: (@Composable () -> Unit)?, content: @Composable ColumnScope.() -> Unit) =
    ModalBottomSheet(onDismiss) {
        if (title != null) SectionHeader(title, Modifier.padding(horizontal = gutter()))
        content()
        footer?.invoke()
    }

/** Cancel, [title] and a save button, in one row. */
@Composable
internal fun SheetHeader(title: String?, onCancel: () -> Unit, onSave: () -> Unit, cancelText: String?, saveText: String, saveEnabled: Boolean) =
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        TextButton(onCancel) { Text(cancelText ?: "Cancel") }
        Text(title ?: "", Modifier.weight(1f), textAlign = TextAlign.Center)
        TextButton(onSave, enabled = saveEnabled) { Text(saveText) }
    }

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun ChipRow(modifier: Modifier, content: @Composable () -> Unit) =
    FlowRow(modifier, Arrangement.spacedBy(ItemGap)) { content() }

@Composable
internal fun Chip(label: String, selected: Boolean, onClick: () -> Unit) =
    FilterChip(selected, onClick, { Text(label) })
