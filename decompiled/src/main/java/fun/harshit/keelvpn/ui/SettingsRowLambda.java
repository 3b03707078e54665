/*
 * Two-argument row function that stores either a Function0 or a Transform in one Callback-typed
 * field. The constructor used fixes kind, so invoke can cast the field back to the type it was
 * given.
 */
package fun.harshit.keelvpn.ui;

import base.Callback;

import functions.Function0;
import functions.Function2;
import functions.Transform;

import runtime.Composer;

public final class SettingsRowLambda implements Function2 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final String arg0;
    /**
     * Both Function0 and Transform can be assigned here only because each is a Callback subtype;
     * the declared type does not show which one is stored.
     */
    public final Callback arg3;
    public final boolean arg1;
    public final int arg2;

    /**
     * The Function0 constructor sets kind 1, which the default branch reads to call the switch-row
     * handler.
     */
    public SettingsRowLambda(String arg0, Function0 arg3, boolean arg1, int arg2) {
        kind = 1;
        this.arg0 = arg0;
        this.arg3 = arg3;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
     * The Transform constructor sets kind 0, which selects the billing settings handler.
     */
    public SettingsRowLambda(boolean arg1, String arg0, Transform arg3, int arg2) {
        kind = 0;
        this.arg1 = arg1;
        this.arg0 = arg0;
        this.arg3 = arg3;
        this.arg2 = arg2;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (kind) {
            case 0:
                {
                    Composer composer = (Composer) first;
                    int intValue = (Integer) second;
                    // This cast succeeds because only the Transform constructor sets kind 0.
                    Transform callback = (Transform) arg3;
                    return SettingsScreensKt.BillingSettings$lambda$90(arg1, arg0, callback, arg2, composer, intValue);
                }
            default:
                {
                    Composer composer = (Composer) first;
                    int intValue = (Integer) second;
                    return SettingsScreensKt.SettingsSwitchRow$lambda$85(arg0, (Function0) arg3, arg1, arg2, composer, intValue);
                }
        }
    }
}
