/*
 * Settings for one server connection; only the public key, endpoint and address are required, and
 * allowedIps defaults to every IPv4 and IPv6 address.
 */
package `fun`.harshit.keelvpn.data

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization fills any omitted field with its default value when decoding.
 */
@Serializable
data class ServerConfig(
    val serverPublicKey: String,
    val endpoint: String,
    val address: String,
    val dns: String = "",
    val allowedIps: String = "0.0.0.0/0, ::/0",
    val keepalive: Int = 25,
    val mtu: Int = 1280,
    val presharedKey: String? = null,
    val source: String = "server",
    val dnsHost: String? = null,
)
