package `fun`.harshit.keelvpn.data

import android.content.Context

/**
 * Thin wrappers over [android.provider.Settings.Secure] and
 * [android.provider.Settings.Global] for the actions that need
 * `android.permission.WRITE_SECURE_SETTINGS`, which can be granted over
 * adb with [GRANT_COMMAND]. The app can self-detect it with [canWrite].
 */
object SystemSettings {

    const val GRANT_COMMAND =
        "adb shell pm grant fun.harshit.keelvpn " +
            "android.permission.WRITE_SECURE_SETTINGS"

    /** Returns true if `WRITE_SECURE_SETTINGS` is currently granted. */
    fun canWrite(ctx: Context): Boolean =
        ctx.checkSelfPermission("android.permission.WRITE_SECURE_SETTINGS") ==
            android.content.pm.PackageManager.PERMISSION_GRANTED

    /** The device's current "always-on VPN" app, or null if none is set. */
    fun alwaysOnApp(ctx: Context): String? = runCatching {
        // A read failure returns null, the same as an unset value.
        android.provider.Settings.Secure.getString(
            ctx.contentResolver,
            "always_on_vpn_app",
        )
    }.getOrNull()

    /** True if Android's "Block connections without VPN" is enabled. */
    fun lockdown(ctx: Context): Boolean = runCatching {
        // A missing setting reads as 0, and only the exact value 1 counts as enabled.
        android.provider.Settings.Secure.getInt(
            ctx.contentResolver,
            "always_on_vpn_lockdown",
            0,
        ) == 1
    }.getOrDefault(false)

    /**
     * The current Private-DNS hostname setting, or null if it is unset or
     * cannot be read.
     */
    fun privateDnsHost(ctx: Context): String? = runCatching {
        android.provider.Settings.Global.getString(
            ctx.contentResolver,
            "private_dns_specifier",
        )
    }.getOrNull()

    /** The current Private-DNS mode, or null if it is unset or cannot be read. */
    fun privateDnsMode(ctx: Context): String? = runCatching {
        android.provider.Settings.Global.getString(
            ctx.contentResolver,
            "private_dns_mode",
        )
    }.getOrNull()

    /**
     * Set the system Private-DNS hostname and switch to hostname mode.
     * Returns false when the permission is missing or the write fails.
     */
    fun setPrivateDnsHostname(ctx: Context, host: String): Boolean {
        if (!canWrite(ctx)) return false
        return runCatching {
            // The specifier is written before the mode, so if this write throws, the mode is left
            // untouched.
            android.provider.Settings.Global.putString(
                ctx.contentResolver,
                "private_dns_specifier",
                host,
            )
            // The function returns only this write's result; the specifier write's boolean is
            // discarded.
            android.provider.Settings.Global.putString(
                ctx.contentResolver,
                "private_dns_mode",
                "hostname",
            )
        }.getOrDefault(false)
    }

    /**
     * Reset Private DNS back to `private_dns_mode=opportunistic`.
     * Leaves `private_dns_specifier` in place.
     */
    fun resetPrivateDns(ctx: Context): Boolean {
        if (!canWrite(ctx)) return false
        return runCatching {
            android.provider.Settings.Global.putString(
                ctx.contentResolver,
                "private_dns_mode",
                "opportunistic",
            )
        }.getOrDefault(false)
    }

    /** Set this app as the always-on VPN, or clear it together with lockdown. */
    fun setAlwaysOn(ctx: Context, on: Boolean): Boolean {
        if (!canWrite(ctx)) return false
        return runCatching {
            // Turning off clears both the app and lockdown, so lockdown is never left on without
            // an always-on app.
            android.provider.Settings.Secure.putString(
                ctx.contentResolver,
                "always_on_vpn_app",
                if (on) ctx.packageName else null,
            )
            if (!on) {
                android.provider.Settings.Secure.putString(
                    ctx.contentResolver,
                    "always_on_vpn_lockdown",
                    "0",
                )
            } else {
                // When turning on, the app write's result is dropped and true is returned;
                // lockdown keeps its current value.
                true
            }
        }.getOrDefault(false)
    }

    /**
     * Toggle Android "Block connections without VPN". When enabling, this app
     * is also set as the always-on VPN; [on]=false only clears lockdown.
     */
    fun setLockdown(ctx: Context, on: Boolean): Boolean {
        if (!canWrite(ctx)) return false
        return runCatching {
            if (on) {
                // Lockdown needs an always-on app, so this app is set first. Disabling keeps
                // whichever always-on app is current.
                android.provider.Settings.Secure.putString(
                    ctx.contentResolver,
                    "always_on_vpn_app",
                    ctx.packageName,
                )
            }
            // The returned value reflects only this lockdown write.
            android.provider.Settings.Secure.putString(
                ctx.contentResolver,
                "always_on_vpn_lockdown",
                if (on) "1" else "0",
            )
        }.getOrDefault(false)
    }
}
