// Replaces com.wireguard.config.BadConfigException of the WireGuard Android library (not on Maven Central).
package com.wireguard.config;

/** A missing or invalid field in a WireGuard config. */
public class BadConfigException extends Exception {
    public BadConfigException(String message) { super(message); }
}
