// Stands in for the design library's app.ui.icon.IconDimens (spacing constants), which can't be had.
package app.ui.icon

import androidx.compose.ui.unit.dp

object IconDimens {
    val cardPadding = 16.dp
    val itemSpacing = 8.dp
    val listTop = 8.dp
    val sectionGap = 20.dp
}
