/*
 * Zero-argument action holding two Object slots, which each branch casts to the types its handler
 * needs. The pairs are a Transform with a Profile, a MutableIntState with a MutableState, a
 * Profile with a MutableState, two MutableStates, an Actions with a MutableState, or a Transform
 * with a MutableState.
 */
package fun.harshit.keelvpn.ui;

import functions.Function0;
import functions.Transform;

import fun.harshit.keelvpn.Actions;
import fun.harshit.keelvpn.data.Profile;

import runtime.MutableIntState;
import runtime.MutableState;

public final class ProfileSectionThunk implements Function0 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final Object arg1;
    public final Object arg0;

    /**
     * Fixes kind to 2 and puts the Profile in arg1 and the state in arg0, which is the layout case
     * 2 reads.
     */
    public ProfileSectionThunk(Profile profile, MutableState state) {
        kind = 2;
        this.arg1 = profile;
        this.arg0 = state;
    }

    /**
     * kind sits between the two slots in this parameter list; arg0 and arg1 keep their positions.
     */
    public ProfileSectionThunk(Object arg0, int kind, Object arg1) {
        this.kind = kind;
        this.arg0 = arg0;
        this.arg1 = arg1;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                {
                    // Kind 0 stores the Profile in arg1 and the Transform in arg0, the reverse of
                    // the order it is passed to onProfileClick.
                    Profile profile = (Profile) arg1;
                    return ConnectScreenKt$profileSection$1$1.onProfileClick((Transform) arg0, profile);
                }
            case 1:
                return KeelHomeKt$KeelHome$3$1$1.onClick((MutableIntState) arg0, (MutableState) arg1);
            case 2:
                return AppsScreenKt.applyBankingRules$lambda$6((Profile) arg1, (MutableState) arg0);
            case 3:
                return ConnectScreenKt.BillingScreens$lambda$41$lambda$40((MutableState) arg0, (MutableState) arg1);
            case 4:
                return ConnectScreenKt.ConsentDialog$lambda$37$lambda$36((Actions) arg0, (MutableState) arg1);
            // Kind 5 and any value outside 0 to 4 reach the settings list handler.
            default:
                return SettingsScreensKt.SettingsList$lambda$127$lambda$125$lambda$124((Transform) arg0, (MutableState) arg1);
        }
    }
}
