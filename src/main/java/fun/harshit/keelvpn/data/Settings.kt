package `fun`.harshit.keelvpn.data

import kotlinx.serialization.Serializable

/**
 * Persisted user preferences.
 */
@Serializable data class Settings(
    val deviceName: String = "",
    val consented: Boolean = false,
    // Auto-protect on Wi-Fi
    val autoWifi: Boolean = false,
    val trusted: List<String> = emptyList(),
    // Auto-protect on mobile data
    val autoMobile: Boolean = false,
    // Remembered DNS hostname
    val dnsHost: String = "",
    val blockIpv6: Boolean = false,
)
