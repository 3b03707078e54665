/*
 * Two-argument row function that forwards a captured Function0, a flag and two ints, together with
 * the Composer and Integer it receives, to one of three settings handlers chosen by kind.
 */
package fun.harshit.keelvpn.ui;

import functions.Function0;
import functions.Function2;

import runtime.Composer;

public final class SettingsToggleRow implements Function2 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final Function0 arg0;
    public final boolean arg1;
    public final int arg2;
    public final int arg3;

    public SettingsToggleRow(Function0 arg0, boolean arg1, int arg2, int arg3, int kind) {
        this.kind = kind;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // All three branches take the same argument list and differ only in the handler. Kind 0
        // and the default branch both reach SecuritySettings handlers, and kind 1 reaches
        // toggleRow. Any kind other than 0 or 1, such as 2 or -1, takes the default path.
        switch (kind) {
            case 0:
                {
                    Composer composer = (Composer) first;
                    int intValue = (Integer) second;
                    return SettingsScreensKt.SecuritySettings$lambda$80(arg0, arg1, arg2, arg3, composer, intValue);
                }
            case 1:
                {
                    Composer composer = (Composer) first;
                    int intValue = (Integer) second;
                    return SettingsScreensKt.toggleRow(arg0, arg1, arg2, arg3, composer, intValue);
                }
            default:
                {
                    Composer composer = (Composer) first;
                    // The Integer is unboxed in every branch, so a null second argument fails
                    // whatever the kind.
                    int intValue = (Integer) second;
                    return SettingsScreensKt.SecuritySettings$lambda$76(arg0, arg1, arg2, arg3, composer, intValue);
                }
        }
    }
}
