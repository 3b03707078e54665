/*
 * Zero-argument action that passes the same EventSink, MutableState and PrefsHandle to one of two
 * billing settings handlers, chosen by kind.
 */
package fun.harshit.keelvpn.ui;

import events.EventSink;

import functions.Function0;

import platform.PrefsHandle;

import runtime.MutableState;

public final class SettingsActionThunk implements Function0 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final EventSink arg0;
    public final MutableState arg1;
    public final PrefsHandle arg2;

    public SettingsActionThunk(EventSink arg0, MutableState arg1, PrefsHandle arg2, int kind) {
        this.kind = kind;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final Object invoke() {
        // Only kind 0 is matched explicitly; 1 and every other value run the second handler.
        switch (kind) {
            case 0:
                return SettingsScreensKt.BillingSettings$lambda$89$lambda$88(arg0, arg1, arg2);
            default:
                return SettingsScreensKt.BillingSettings$lambda$82$lambda$81(arg0, arg1, arg2);
        }
    }
}
