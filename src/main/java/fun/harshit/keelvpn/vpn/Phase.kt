/*
 * Names the five states that TunnelManager reports as its UI phase.
 */
package `fun`.harshit.keelvpn.vpn

/**
 * LeakTest runs only while the phase is On.
 */
enum class Phase { Off, Connecting, On, Reconnecting, Error }
