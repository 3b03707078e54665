package `fun`.harshit.keelvpn.ui

import `fun`.harshit.keelvpn.data.AppInfo

/** A row in the app list: either a header or an app. */
internal sealed interface Entry {
    /**
     * Data classes, so rows with equal fields compare equal.
     */
    data class Header(val title: String, val note: String?, val bank: Boolean) : Entry
    data class App(val info: AppInfo) : Entry
}
