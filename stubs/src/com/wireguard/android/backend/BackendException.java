// Replaces com.wireguard.android.backend.BackendException of the WireGuard Android library (not on Maven Central).
package com.wireguard.android.backend;

/** A backend failure, with the reason the app turns into a message. */
public class BackendException extends Exception {
    public enum Reason {
        UNKNOWN_KERNEL_MODULE_NAME, WG_QUICK_CONFIG_ERROR_CODE, TUNNEL_MISSING_CONFIG, VPN_NOT_AUTHORIZED,
        UNABLE_TO_START_VPN, TUN_CREATION_ERROR, GO_ACTIVATION_ERROR_CODE, DNS_RESOLUTION_FAILURE
    }

    private final Reason reason;

    public BackendException(Reason reason) {
        super(reason.name());
        this.reason = reason;
    }

    public Reason getReason() { return reason; }
}
