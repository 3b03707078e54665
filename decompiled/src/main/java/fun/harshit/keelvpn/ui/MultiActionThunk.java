/*
 * Zero-argument action that routes three captured values to one of six handlers across the apps,
 * rules and settings screens. Three constructors fill the same fields in different parameter
 * orders; the one taking (MutableState, MutableState, Context) fixes kind to 1, while the others
 * take kind explicitly. Because arg0 and arg1 are typed Object, each branch casts them, so callers
 * must supply the types the chosen kind expects.
 */
package fun.harshit.keelvpn.ui;

import android.content.Context;

import events.EventSink;

import functions.Function0;

import fun.harshit.keelvpn.data.Profile;

import platform.PrefsHandle;

import runtime.MutableIntState;
import runtime.MutableState;

public final class MultiActionThunk implements Function0 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final MutableState state;
    public final Object arg0;
    public final Object arg1;

    /**
     * Kind 1 reads state, then arg0 as MutableState and arg1 as Context, which matches this
     * constructor's parameters.
     */
    public MultiActionThunk(MutableState state, MutableState arg0, Context arg1) {
        kind = 1;
        this.state = state;
        this.arg0 = arg0;
        this.arg1 = arg1;
    }

    /**
     * state is the second parameter here but the third in the next constructor, so the two are
     * easy to confuse.
     */
    public MultiActionThunk(Object arg0, MutableState state, MutableState arg1, int kind) {
        this.kind = kind;
        this.arg0 = arg0;
        this.state = state;
        this.arg1 = arg1;
    }

    public MultiActionThunk(Object arg0, Object arg1, MutableState state, int kind) {
        this.kind = kind;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return AppsScreenKt.ProfileForm$lambda$24$lambda$23((Profile) arg0, (Function0) arg1, state);
            case 1:
                return RulesScreenKt.onConfirmClick(state, (MutableState) arg0, (Context) arg1);
            case 2:
                return RulesScreenKt.RulesContent$lambda$11$lambda$9((Context) arg0, (PrefsHandle) arg1, state);
            case 3:
                return RulesScreenKt.RulesContent$lambda$17$lambda$13((Context) arg0, state, (MutableIntState) arg1);
            case 4:
                {
                    // state is declared as MutableState but used here as MutableIntState. Kind 4
                    // therefore needs an object implementing both types, or the cast fails.
                    MutableIntState intState = (MutableIntState) state;
                    return SettingsScreensKt.onEntryAction((Context) arg0, (PrefsHandle) arg1, intState);
                }
            // Kind 5 and any unlisted value reach the diagnostics handler, with arg0 read as an
            // EventSink.
            default:
                return SettingsScreensKt.runDiagnosticsCheck$lambda$167((EventSink) arg0, state, (MutableState) arg1);
        }
    }
}
