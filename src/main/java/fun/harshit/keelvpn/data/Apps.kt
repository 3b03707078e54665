package `fun`.harshit.keelvpn.data

/** Exactly three mutually exclusive sections — every app lands in one, once. */
const val GROUP_BANK = "Banking and UPI"
const val GROUP_BROWSER = "Browsers"
/**
 * Catch-all for everything else, keeping the three sections exhaustive.
 */
const val GROUP_OTHER = "All other apps"
