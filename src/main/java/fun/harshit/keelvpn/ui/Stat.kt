package `fun`.harshit.keelvpn.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** One stat tile: icon, tone colour, a short label and a pre-formatted value. */
internal class Stat(val icon: ImageVector, val color: Color, val label: String, val value: String)
