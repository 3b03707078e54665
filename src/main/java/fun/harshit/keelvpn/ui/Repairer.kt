package `fun`.harshit.keelvpn.ui

/**
 * run may be null, so callers must check before invoking it.
 */
class Repairer(val busy: Boolean, val run: (() -> Unit)?)
