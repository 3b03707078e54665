package `fun`.harshit.keelvpn.data

import android.content.Context

/**
 * List of banking / payments app package names and a heuristic for
 * recognising such apps.
 */
object Suggestions {
    /** Known banking/payments packages. */
    private val known: Set<String> = setOf(
        "com.phonepe.app", "com.google.android.apps.nbu.paisa.user",
        "net.one97.paytm", "in.org.npci.upiapp", "com.dreamplug.androidapp",
        "com.sbi.lotusintouch", "com.sbi.SBIFreedomPlus",
        "com.snapwork.hdfc",
        "com.csam.icici.bank.imobile",
        "com.axis.mobile",
        "com.msf.kbank.mobile",
        "com.infrasofttech.centralbankofindia",
        "com.mobikwik_new", "com.freecharge.android", "com.naviapp",
        "com.zerodha.kite3", "com.nextbillion.groww",
        "in.amazon.mShop.android.shopping",
        "com.upstox.pro",
        "com.myairtelapp", "com.jio.myjio",
        "com.bankofbaroda.mconnect", "com.canarabank.mobility",
        "com.fampay.in", "money.jupiter", "com.slice.app",
        "com.indusind.indusmobile", "com.idfcfirstbank.optimus",
    )

    /** Substring patterns that hint an app is finance-adjacent. */
    private val patterns = listOf(
        "bank", "upi", "paytm", "phonepe", "paisa", "wallet",
        "bhim", "mobikwik", "yono",
    )

    /** Returns the set of packages from [known] that are currently installed. */
    fun installedBanking(ctx: Context): Set<String> {
        return known.filter { pkg ->
            runCatching {
                // getApplicationInfo throws for a package that isn't installed or isn't visible to
                // this app, which runCatching turns into false.
                ctx.packageManager.getApplicationInfo(pkg, 0)
                true
            }.getOrDefault(false)
        }.toSet()
    }

    /**
     * A package is considered banking-related if it's in the known set, its
     * package name contains any of [patterns], or its label mentions bank or UPI.
     */
    fun isBanking(pkg: String, label: String): Boolean {
        // Exact and case-sensitive, so entries such as "com.sbi.SBIFreedomPlus" match only with
        // that casing.
        if (pkg in known) return true
        val p = pkg.lowercase()
        // Plain substring match on the lowercased name, e.g. "com.example.netbanking" matches
        // "bank".
        if (patterns.any { it in p }) return true
        val l = label.lowercase()
        // The label check is narrower than the package check: only "bank" and "upi" count.
        return "bank" in l || "upi" in l
    }
}
