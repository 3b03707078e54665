/*
 * Zero-argument action bound to one captured object. Kinds 0 to 2 read it as a Context for
 * settings tab and rules handlers, and any other kind reads it as a MutableIntState for a home tab
 * click.
 */
package fun.harshit.keelvpn.ui;

import android.content.Context;

import functions.Function0;

import runtime.MutableIntState;

public final class SettingsTabThunk implements Function0 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final Object arg0;

    /**
     * An object of the wrong type for the kind fails only when invoke casts it.
     */
    public SettingsTabThunk(int kind, Object arg0) {
        this.kind = kind;
        this.arg0 = arg0;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return SettingsScreensKt$SettingsTab$list$1.invoke$lambda$102$lambda$99((Context) arg0);
            case 1:
                return SettingsScreensKt$SettingsTab$list$1.invoke$lambda$102$lambda$100((Context) arg0);
            case 2:
                return RulesScreenKt.RulesContent$lambda$23$lambda$19((Context) arg0);
            default:
                return KeelHomeKt$KeelHome$3$1$1.onTabClick((MutableIntState) arg0);
        }
    }
}
