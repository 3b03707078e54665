// Replaces com.wireguard.android.backend.Tunnel of the WireGuard Android library (not on Maven Central).
package com.wireguard.android.backend;

/** The app's handle for a tunnel; the backend reports state changes to it. */
public interface Tunnel {
    enum State { DOWN, UP }

    String getName();

    void onStateChange(State newState);
}
