// Replaces com.wireguard.crypto.KeyFormatException of the WireGuard Android library (not on Maven Central).
package com.wireguard.crypto;

/** A key that is not 32 bytes of valid base64. */
public class KeyFormatException extends Exception {
    public KeyFormatException(String message) { super(message); }
}
