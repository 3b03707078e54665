/*
 * A single callback class whose index field, fixed at construction, picks which one-argument body
 * runs. The bodies cover calls on B0.A_2 objects, scroll adjustments, a layered background drawn
 * into a draw scope, byte-to-hex formatting, and thin delegations to VPN data, sync and screen
 * helpers. Most branches return G1.H_2.a; the delegating ones return whatever their helper
 * returns.
 */
package app.ui.icon;

import com.wireguard.config.InetEndpoint;
import com.wireguard.config.InetNetwork;
import com.wireguard.crypto.Key;

import fun.harshit.keelvpn.data.Settings;
import fun.harshit.keelvpn.data.VpnServer;
import fun.harshit.keelvpn.data.VpnStore;
import fun.harshit.keelvpn.sync.SyncKeys;
import fun.harshit.keelvpn.sync.VpnRecs;
import fun.harshit.keelvpn.ui.AppsScreenKt;
import fun.harshit.keelvpn.ui.ConnectScreenKt;
import fun.harshit.keelvpn.ui.SettingsScreensKt;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

import kotlinx.serialization.json.JsonBuilder;

// Shared one-argument lambda bodies, selected by index
public final class SwitchInvoker implements T1.c_2 {
    /**
     * 29 and every other value not matched below, negatives included, fall to setPrivateDnsHost.
     */
    public final int index;

    public SwitchInvoker(final int n) {
        this.index = n;
    }

    @Override
    public final Object invoke(final Object o) {
        switch (index) {
            case 0: {
                // Ignores its argument and builds a new m.w_2 from Dimens.dp(200) and
                // Dimens.dp(120) on every call.
                return new m.w_2(m.C_2.a(Dimens.dp(200), 2), m.C_2.b(Dimens.dp(120), 2));
            }
            case 1: {
                B0.y_2.d((B0.A_2) o);
                return G1.H_2.a;
            }
            case 2: {
                B0.y_2.d((B0.A_2) o);
                return G1.H_2.a;
            }
            case 3: {
                return G1.H_2.a;
            }
            case 4: {
                d0.m0_2 scrollState = (d0.m0_2) o;
                // e() is read again after q, so the second step follows any change q made. If e()
                // stays at 5, the calls are q(50) and then t(-20).
                scrollState.q(scrollState.e() * 10);
                scrollState.t(-(scrollState.e() * 4));
                return G1.H_2.a;
            }
            case 5: {
                B0.y_2.e((B0.A_2) o, "Clear");
                return G1.H_2.a;
            }
            case 6: {
                B0.y_2.d((B0.A_2) o);
                return G1.H_2.a;
            }
            case 7: {
                B0.y_2.f((B0.A_2) o);
                return G1.H_2.a;
            }
            case 8: {
                B0.y_2.d((B0.A_2) o);
                return G1.H_2.a;
            }
            case 9: {
                B0.y_2.e((B0.A_2) o, "Loading");
                return G1.H_2.a;
            }
            case 10: {
                B0.y_2.f((B0.A_2) o);
                return G1.H_2.a;
            }
            case 11: {
                d0.m0_2 scrollState = (d0.m0_2) o;
                scrollState.d(1);
                return G1.H_2.a;
            }
            case 12: {
                B0.y_2.d((B0.A_2) o);
                return G1.H_2.a;
            }
            case 13: {
                f0.f_2 drawScope = (f0.f_2) o;
                AppState state = AppStates.current();
                // Draws nothing unless the display mode is Full and the device is not low-end. The
                // state is fetched on each invocation.
                if (state.displayMode != DisplayMode.Full || DeviceInfo.isLowEnd()) {
                    return G1.H_2.a;
                }
                float width = c0.k_2.d(drawScope.j());
                float height = c0.k_2.b(drawScope.j());
                d0.s_2 brushFactory = d0.t_2.Companion;
                long offset = Y0.i_2.g(0.0F, 0.0F);
                // The end offset's y is Float.POSITIVE_INFINITY rather than the measured height.
                long offset2 = Y0.i_2.g(0.0F, Float.POSITIVE_INFINITY);
                List colors = state.colors;
                f0.f_2.i0(drawScope, new d0.U_2(colors, offset, offset2, 0), 0L, 0L, 0.0F, null, 0, 126);
                // Each of the three layers goes from a state color, passed with a factor
                // multiplied by state.scale, to d0.B_2.f. For a 1000 by 2000 area the centers are
                // (150,100), (950,900) and (300,1900), with radii 900, 800 and 850.
                d0.t_2 brushRadialGradient = d0.s_2.b(brushFactory, H1.q_2.S(new d0.B_2[]{new d0.B_2(d0.B_2.b(state.primaryColor, 0.26f * state.scale)), new d0.B_2(d0.B_2.f)}), Y0.i_2.g(width * 0.15f, height * 0.05f), 0.9f * width);
                f0.f_2.i0(drawScope, brushRadialGradient, 0L, 0L, 0.0F, null, 0, 126);
                f0.f_2.i0(drawScope, d0.s_2.b(brushFactory, H1.q_2.S(new d0.B_2[]{new d0.B_2(d0.B_2.b(state.secondaryColor, 0.12f * state.scale)), new d0.B_2(d0.B_2.f)}), Y0.i_2.g(width * 0.95f, height * 0.45f), 0.8f * width), 0L, 0L, 0.0F, null, 0, 126);
                // waveColors must hold at least seven entries, or get(6) throws
                // IndexOutOfBoundsException.
                f0.f_2.i0(drawScope, d0.s_2.b(brushFactory, H1.q_2.S(new d0.B_2[]{new d0.B_2(d0.B_2.b(((d0.B_2) state.waveColors.get(6)).a, 0.13f * state.scale)), new d0.B_2(d0.B_2.f)}), Y0.i_2.g(width * 0.3f, height * 0.95f), 0.85f * width), 0L, 0L, 0.0F, null, 0, 126);
                return G1.H_2.a;
            }
            case 14: {
                Byte b = (Byte) o;
                Object[] objArr = new Object[1];
                b.byteValue();
                objArr[0] = b;
                // Formatter treats a negative Byte as unsigned, so (byte) -1 gives "ff" and 10
                // gives "0a". The byteValue call throws on null before any formatting happens.
                return String.format("%02x", Arrays.copyOf(objArr, 1));
            }
            case 15: {
                Byte b2 = (Byte) o;
                Object[] objArr2 = new Object[1];
                b2.byteValue();
                objArr2[0] = b2;
                return String.format("%02x", Arrays.copyOf(objArr2, 1));
            }
            case 16: {
                return ((E1.y_2) o).b;
            }
            case 17: {
                K1.g_2 node = (K1.g_2) o;
                // Returns null rather than throwing for a node of any other type.
                return node instanceof e2.t_2 ? (e2.t_2) node : null;
            }
            case 18: {
                // Cases 18 to 22 only pass the WireGuard config value to a VpnServer conversion.
                // The argument must have the type cast here, or a ClassCastException is thrown.
                return VpnServer.endpointToString((InetEndpoint) o);
            }
            case 19: {
                return VpnServer.networkToString((InetNetwork) o);
            }
            case 20: {
                return VpnServer.addressToHostString((InetAddress) o);
            }
            case 21: {
                return VpnServer.allowedNetworkText((InetNetwork) o);
            }
            case 22: {
                return VpnServer.keyToBase64((Key) o);
            }
            case 23: {
                // Both JSON cases apply a store-specific configuration to the builder and return
                // whatever that helper returns.
                return VpnStore.configureJson((JsonBuilder) o);
            }
            case 24: {
                return SyncKeys.fromByte((Byte) o);
            }
            case 25: {
                return VpnRecs.configureJson((JsonBuilder) o);
            }
            case 26: {
                // The remaining cases hand a profile string, settings or host string to screen
                // helpers, and the argument's type must match the index.
                return AppsScreenKt.activateProfile((String) o);
            }
            case 27: {
                return ConnectScreenKt.setActiveProfile((String) o);
            }
            case 28: {
                return ConnectScreenKt.withConsent((Settings) o);
            }
            default: {
                return SettingsScreensKt.setPrivateDnsHost((String) o);
            }
        }
    }
}
