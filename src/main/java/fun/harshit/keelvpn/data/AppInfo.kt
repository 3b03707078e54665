package `fun`.harshit.keelvpn.data

/** A launchable app, classified into exactly one section. */
data class AppInfo(val pkg: String, val label: String, val group: String)
