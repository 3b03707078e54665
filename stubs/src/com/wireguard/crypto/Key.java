// Replaces com.wireguard.crypto.Key of the WireGuard Android library (not on Maven Central).
package com.wireguard.crypto;

import java.util.Arrays;
import java.util.Base64;

/** A 32-byte WireGuard key (private, public or preshared). */
public final class Key {
    final byte[] bytes;

    Key(byte[] bytes) { this.bytes = bytes; }

    public static Key fromBase64(String s) throws KeyFormatException {
        try {
            byte[] b = Base64.getDecoder().decode(s.trim());
            if (b.length == 32) return new Key(b);
        } catch (IllegalArgumentException ignored) { }
        throw new KeyFormatException("Not a base64 WireGuard key");
    }

    public String toBase64() { return Base64.getEncoder().encodeToString(bytes); }

    @Override public boolean equals(Object o) { return o instanceof Key && Arrays.equals(bytes, ((Key) o).bytes); }

    @Override public int hashCode() { return Arrays.hashCode(bytes); }
}
