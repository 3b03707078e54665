package `fun`.harshit.keelvpn.data

/**
 * Any mode other than MODE_ONLY acts as except: listed apps bypass the VPN.
 */
const val MODE_EXCEPT = "except"
const val MODE_ONLY = "only"

/** True when any entry of the [address] list is an IPv6 address. */
fun ServerConfig.hasV6Address(): Boolean =
    address.split(',').any { ':' in it }

/**
 * When the config has no IPv6 address, drops the IPv6 entries from
 * AllowedIPs, falling back to `0.0.0.0/0` when nothing is left.
 */
fun ServerConfig.normalised(): ServerConfig {
    if (hasV6Address()) return this
    val kept = allowedIps.split(',').map { it.trim() }
        .filter { it.isNotEmpty() && ':' !in it }
    val fixed = kept.ifEmpty { listOf("0.0.0.0/0") }.joinToString(", ")
    // Same instance when unchanged; spacing differences alone still produce a copy.
    return if (fixed == allowedIps) this else copy(allowedIps = fixed)
}

/** True when [pkg] routes through the VPN under this profile's rule. */
fun Profile.viaVpn(pkg: String): Boolean = if (mode == MODE_ONLY) pkg in apps else pkg !in apps

/** Returns a new profile where [pkg] routes via VPN ([viaVpn]) or direct. */
fun Profile.withRule(pkg: String, viaVpn: Boolean): Profile = copy(
    apps = if ((mode == MODE_ONLY) == viaVpn) apps + pkg else apps - pkg
)
