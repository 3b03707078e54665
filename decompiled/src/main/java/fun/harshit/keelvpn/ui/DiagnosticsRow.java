/*
 * Bundles ten values captured for a settings hub handler and replays them in constructor order,
 * together with the Composer and Integer passed to invoke.
 */
package fun.harshit.keelvpn.ui;

import functions.Function0;
import functions.Function2;
import functions.Transform;

import runtime.Composer;

/**
 * Every field is final, so each invoke passes the same captured values; only the composer and the
 * integer change between calls.
 */
public final class DiagnosticsRow implements Function2 {
    public final DiagUi arg0;
    public final boolean arg1;
    public final Function0 arg2;
    public final boolean arg3;
    public final String arg4;
    public final Function0 arg5;
    public final Transform arg6;
    public final Function0 arg7;
    public final boolean arg8;
    public final int arg9;

    public DiagnosticsRow(DiagUi arg0, boolean arg1, Function0 arg2, boolean arg3, String arg4, Function0 arg5,
            Transform arg6, Function0 arg7, boolean arg8, int arg9) {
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
    }

    @Override
    public final Object invoke(Object first, Object second) {
        Composer composer = (Composer) first;
        // The second argument must be a non-null Integer, because it is unboxed to int before the
        // call.
        int intValue = (Integer) second;
        return SettingsScreensKt.SettingsHubScreen$lambda$164$lambda$163(
                arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8,
                arg9, composer, intValue);
    }
}
