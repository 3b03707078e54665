/*
 * Immutable holder of diagnostics values, each stored once from its constructor argument into a
 * read-only property with no checks or formatting. All fields but blockIpv6 (a Boolean) and cfg (a
 * nullable ServerConfig) are strings, so readers must handle cfg being null.
 */
package `fun`.harshit.keelvpn.ui

import `fun`.harshit.keelvpn.data.ServerConfig

/** Values shown on the diagnostics screen. */
class DiagUi(
    state: String,
    handshake: String,
    lastError: String,
    profile: String,
    engine: String,
    alwaysOn: String,
    lockdown: String,
    allowed: String,
    v6: String,
    blockIpv6: Boolean,
    cfg: ServerConfig?,
    token: String,
    battery: String,
    secure: String,
    wifiName: String
) {
    val state: String = state
    val handshake: String = handshake
    val lastError: String = lastError
    val profile: String = profile
    val engine: String = engine
    val alwaysOn: String = alwaysOn
    val lockdown: String = lockdown
    val allowed: String = allowed
    val v6: String = v6
    val blockIpv6: Boolean = blockIpv6
    val cfg: ServerConfig? = cfg
    val token: String = token
    val battery: String = battery
    val secure: String = secure
    val wifiName: String = wifiName
}
