package `fun`.harshit.keelvpn.ui

/** The repair action and whether it is running. */
class Repairer(val busy: Boolean, val run: () -> Unit)
