/*
 * Holds three captured values and, when invoked with no arguments, forwards them to one of two
 * screen-level handlers chosen by kind. The Object slot is cast to Transform for kind 0 and to
 * Context for any other kind.
 */
package fun.harshit.keelvpn.ui;

import android.content.Context;

import functions.Function0;
import functions.Transform;

import runtime.MutableState;

public final class AppsActionThunk implements Function0 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final boolean arg0;
    public final Object arg1;
    public final MutableState arg2;

    public AppsActionThunk(boolean arg0, Object arg1, MutableState arg2, int kind) {
        this.kind = kind;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final Object invoke() {
        // Only 0 is matched explicitly, so every other kind value, including negatives, goes to
        // the settings handler. A wrong type in arg1 fails only here, at the cast.
        switch (kind) {
            case 0:
                return AppsScreenKt.NameConnectionDialog$lambda$18$lambda$17(arg0, (Transform) arg1, arg2);
            default:
                return SettingsScreensKt.SettingsScreensHost$lambda$152$lambda$151$lambda$150$lambda$149(arg0, (Context) arg1, arg2);
        }
    }
}
