/*
 * Provides Compose building blocks for app pages: a tinted inline notice row, a page shell with a
 * scrolling lazy list, and keyed list items with consistent padding. Page hands its settings to
 * PageScaffold, which passes them to AppScaffold. The padding that AppScaffold returns goes
 * through PageList, which places the list below the top area. Callers fill that list with the
 * block, group and header extensions, and each one wraps its content in a keyed item.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import design.AppIcon
import design.AppScaffold
import design.ContinuousShape
import design.Corners
import app.ui.icon.IconDimens
import design.Icons
import design.NoticeKind
import design.PageFrame
import design.Palette
import design.SectionHeader
import design.SettingsGroup
import design.TextAction
import design.appTypography
import design.pageGutter
import scroll.ScrollColumn

@Composable
fun Notice(
    message: String,
    modifier: Modifier = Modifier,
    kind: NoticeKind = NoticeKind.Info,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null
) {
    // Success and Error share the alert icon and differ only in tint, while Info and Warning each
    // get their own icon.
    val (icon, tint) = when (kind) {
        NoticeKind.Info -> Icons.info.value to Palette.current().info
        NoticeKind.Warning -> Icons.warning.value to Palette.current().warning
        NoticeKind.Success -> Icons.alert.value to Palette.current().success
        NoticeKind.Error -> Icons.alert.value to Palette.current().error
    }
    // Only the exact string "continuous" selects the continuous shape with the palette's corner
    // radius, and any other style value falls back to the rounded corners.
    val shape = if (Palette.current().style.cornerStyle == "continuous") {
        ContinuousShape(Palette.current().shapes.cornerRadius)
    } else {
        Corners.rounded()
    }
    val dark = Palette.current().isDark
    // Surface tone for elevation level 1, clamped to the levels 0..2
    val surface = when (1.coerceIn(0, 2)) {
        0 -> Palette.current().surface
        1 -> if (dark) Palette.current().surfaceVariant else Palette.current().surface
        else -> if (dark) {
            lerp(Palette.current().surfaceVariant, Palette.current().content, 0.065f)
        } else {
            Palette.current().surfaceHigh
        }
    }
    // The row is clipped before the background is drawn, so the fill follows the shape. The
    // padding comes after the background, so it sits inside the tinted area. Merged semantics with
    // a polite live region let accessibility services read the icon, text and action as one node
    // when the message changes.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(surface)
            .padding(horizontal = IconDimens.cardPadding, vertical = IconDimens.itemSpacing)
            .semantics(mergeDescendants = true) { liveRegion = LiveRegionMode.Polite },
        horizontalArrangement = Arrangement.spacedBy(IconDimens.itemSpacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AppIcon(icon, null, tint = tint)
        // A weight of 1 gives the text all the width left over, which pushes any action to the
        // trailing edge.
        Text(message, Modifier.weight(1.0f), Palette.current().content, style = appTypography().body)
        // The action appears only when both the label and the callback are given, and either one
        // alone shows no action.
        if (actionLabel != null && onAction != null) {
            TextAction(actionLabel, onAction)
        }
    }
}

@Composable
fun Page(
    title: String,
    onBack: (() -> Unit)? = null,
    subtitle: String? = null,
    fill: Boolean = false,
    actions: @Composable RowScope.() -> Unit = {},
    fab: (@Composable () -> Unit)? = null,
    header: (@Composable () -> Unit)? = null,
    content: LazyListScope.() -> Unit
) = PageScaffold(
    title = title,
    onBack = onBack,
    subtitle = subtitle,
    actions = actions,
    fab = fab,
    header = header
) { pad ->
    // A filling page shows the list directly, otherwise it is wrapped in a frame
    if (fill) {
        PageList(pad, Modifier.fillMaxSize(), content)
    } else {
        PageFrame(Modifier.fillMaxSize(), 0.0f) { PageList(pad, Modifier.fillMaxSize(), content) }
    }
}

@Composable
fun PageList(
    pad: PaddingValues,
    modifier: Modifier = Modifier,
    content: LazyListScope.() -> Unit
) {
    // The scaffold's top padding is added to the list's own top spacing, so the first item starts
    // below the bar. For example, 16 dp plus 64 dp gives 80 dp. The bottom padding comes from the
    // palette's insets.
    val top = IconDimens.listTop + pad.calculateTopPadding()
    ScrollColumn(
        modifier,
        null,
        PaddingValues(top = top, bottom = Palette.current().insets.bottom),
        false,
        null,
        null,
        null,
        false,
        content
    )
}

@Composable
fun PageScaffold(
    title: String,
    onBack: (() -> Unit)? = null,
    subtitle: String? = null,
    actions: @Composable RowScope.() -> Unit = {},
    fab: (@Composable () -> Unit)? = null,
    header: (@Composable () -> Unit)? = null,
    content: @Composable (PaddingValues) -> Unit
) {
    AppScaffold(title, header, onBack, subtitle, actions, fab, false, content)
}

/**
 * Item keys must be unique within one lazy list, as Compose requires for keyed items.
 */
fun LazyListScope.block(key: String, content: @Composable () -> Unit) {
    item(key) {
        Box(Modifier.padding(horizontal = pageGutter(), vertical = IconDimens.itemSpacing)) {
            content()
        }
    }
}

fun LazyListScope.group(
    key: String,
    header: String? = null,
    footer: String? = null,
    rows: @Composable () -> Unit
) {
    // Groups get only vertical card padding here and no horizontal page gutter, unlike block and
    // header.
    item(key) { SettingsGroup(Modifier.padding(vertical = IconDimens.cardPadding), header, footer, content = rows) }
}

fun LazyListScope.header(key: String, text: String) {
    item(key) {
        // Headers get the page gutter on both sides and a section gap above only, with nothing
        // added below.
        Box(Modifier.padding(horizontal = pageGutter()).padding(top = IconDimens.sectionGap)) {
            SectionHeader(text)
        }
    }
}
