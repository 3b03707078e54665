/*
 * Zero-argument supplier whose result depends only on kind. Kinds 0 through 13 each map to a
 * distinct call: a KeelHomeKt method, eight VpnIcons methods, TunnelManager.provide, and four
 * JsonElementSerializer methods. Any other value, including a negative one, reaches a fifth
 * JsonElementSerializer method.
 */
package fun.harshit.keelvpn.ui;

import functions.Function0;

import fun.harshit.keelvpn.vpn.TunnelManager;

import kotlinx.serialization.json.JsonElementSerializer;

public final class KeyedSupplier implements Function0 {
    // Selects which lambda body invoke() runs.
    public final int kind;

    public KeyedSupplier(int kind) {
        this.kind = kind;
    }

    /**
     * Nothing is captured besides kind, so two instances with the same kind behave identically.
     */
    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return KeelHomeKt.KeelHome$lambda$1$lambda$0();
            case 1:
                return VpnIcons.vpnIcon$lambda$2();
            case 2:
                return VpnIcons.shieldIcon$lambda$2();
            case 3:
                return VpnIcons.trustedIcon$lambda$2();
            case 4:
                return VpnIcons.powerIcon$lambda$2();
            case 5:
                return VpnIcons.plusIcon$lambda$2();
            case 6:
                return VpnIcons.pencilIcon$lambda$2();
            case 7:
                return VpnIcons.trashIcon$lambda$2();
            case 8:
                return VpnIcons.checkIcon$lambda$2();
            case 9:
                return TunnelManager.provide();
            case 10:
                return JsonElementSerializer.b();
            case 11:
                return JsonElementSerializer.c();
            case 12:
                return JsonElementSerializer.d();
            case 13:
                return JsonElementSerializer.e();
            // Example: new KeyedSupplier(14) and new KeyedSupplier(-1) both end up here.
            default:
                return JsonElementSerializer.f();
        }
    }
}
