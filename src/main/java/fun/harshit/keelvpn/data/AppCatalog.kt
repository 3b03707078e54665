/*
 * Lists launchable apps and renders their icons, doing the package manager work on the IO
 * dispatcher. load queries launcher activities, drops this app and repeated packages, gives each
 * one group, and sorts by lowercase label. icon fills a shared LRU cache that cachedIcon reads
 * without loading anything.
 */
package `fun`.harshit.keelvpn.data

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.util.LruCache
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads launchable apps split into exactly three disjoint sections. */
object AppCatalog {
    /**
     * Keyed by package name; LruCache counts each entry as size 1 by default, so this holds up to
     * 160 icons.
     */
    private val icons = LruCache<String, ImageBitmap>(160)
    fun cachedIcon(pkg: String): ImageBitmap? = icons.get(pkg)

    /**
     * On a miss, draws the icon on IO and caches it; a lookup or draw failure returns null and
     * caches nothing, so the next call retries.
     */
    suspend fun icon(ctx: Context, pkg: String): ImageBitmap? =
        icons.get(pkg) ?: withContext(Dispatchers.IO) {
            runCatching {
                val drawable = ctx.packageManager.getApplicationIcon(pkg)
                val bmp = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)
                // Without these bounds the drawable would not be scaled to fill the 96x96 bitmap.
                drawable.setBounds(0, 0, 96, 96)
                drawable.draw(Canvas(bmp))
                bmp.asImageBitmap().also { icons.put(pkg, it) }
            }.getOrNull()
        }

    /** The app's display label, or [pkg] itself when it can't be resolved. */
    fun label(ctx: Context, pkg: String): String = runCatching {
        val pm = ctx.packageManager
        pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString()
    }.getOrDefault(pkg)

    suspend fun load(ctx: Context): List<AppInfo> = withContext(Dispatchers.IO) {
        val pm = ctx.packageManager
        val launchable = pm.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0
        )
        // Any package with an activity that can open an https link counts as a browser. MATCH_ALL
        // also includes handlers that default filtering would skip.
        val browsers = pm.queryIntentActivities(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com"))
                .addCategory(Intent.CATEGORY_BROWSABLE),
            PackageManager.MATCH_ALL
        ).map { it.activityInfo.packageName }.toSet()

        // distinctBy keeps the first launcher activity of a package, and that activity's label.
        launchable
            .map { Pair(it.activityInfo.packageName, it.loadLabel(pm).toString()) }
            .filter { it.first != ctx.packageName }
            .distinctBy { it.first }
            .map { item ->
                val group = when {
                    // Banking is checked first, so a banking app that also opens web links goes to
                    // GROUP_BANK.
                    Suggestions.isBanking(item.first, item.second) -> GROUP_BANK
                    item.first in browsers -> GROUP_BROWSER
                    else -> GROUP_OTHER
                }
                AppInfo(item.first, item.second, group)
            }
            .sortedBy { it.label.lowercase() }
    }
}
