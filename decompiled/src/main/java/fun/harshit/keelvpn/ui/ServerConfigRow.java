/*
 * Captures sixteen values for a server list handler: a ServerConfig, two strings, a Transform,
 * three flags, seven Function0 callbacks and two ints. It forwards them in constructor order,
 * together with the Composer and Integer given to invoke.
 */
package fun.harshit.keelvpn.ui;

import functions.Function0;
import functions.Function2;
import functions.Transform;

import fun.harshit.keelvpn.data.ServerConfig;

import runtime.Composer;

/**
 * Every field is final, so the handler sees the same captured values on each call; only the
 * composer and the integer change. Parameters of the same type, such as the seven Function0 slots,
 * can be swapped without a compile error, so keep the constructor, fields and forwarded list in
 * step.
 */
public final class ServerConfigRow implements Function2 {
    public final ServerConfig arg0;
    public final String arg1;
    public final Transform arg2;
    public final String arg3;
    public final boolean arg4;
    public final boolean arg5;
    public final Function0 arg6;
    public final boolean arg7;
    public final Function0 arg8;
    public final Function0 arg9;
    public final Function0 arg10;
    public final Function0 arg11;
    public final Function0 arg12;
    public final Function0 arg13;
    public final int arg14;
    public final int arg15;

    public ServerConfigRow(ServerConfig arg0, String arg1, Transform arg2, String arg3, boolean arg4, boolean arg5,
            Function0 arg6, boolean arg7, Function0 arg8, Function0 arg9, Function0 arg10, Function0 arg11,
            Function0 arg12, Function0 arg13, int arg14, int arg15) {
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.arg5 = arg5;
        this.arg6 = arg6;
        this.arg7 = arg7;
        this.arg8 = arg8;
        this.arg9 = arg9;
        this.arg10 = arg10;
        this.arg11 = arg11;
        this.arg12 = arg12;
        this.arg13 = arg13;
        this.arg14 = arg14;
        this.arg15 = arg15;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        Composer composer = (Composer) first;
        // Unboxing fails with NullPointerException on a null second argument.
        int intValue = (Integer) second;
        return SettingsScreensKt.ServerList$lambda$148$lambda$147$lambda$146(
                arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9,
                arg10, arg11, arg12, arg13, arg14, arg15, composer, intValue);
    }
}
