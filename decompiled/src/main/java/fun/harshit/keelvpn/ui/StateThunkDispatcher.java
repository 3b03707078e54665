/*
 * Calls one of seventeen no-argument handlers, spread over the AppsScreenKt, KeelHomeKt,
 * ConnectScreenKt, RulesScreenKt and SettingsScreensKt code. Kind picks the handler, and each
 * handler receives the same stored i0_2 state and nothing else.
 */
package fun.harshit.keelvpn.ui;

import K.i0_2;

import T1.a_2;

// captures a state object and passes it to the selected handler
public final class StateThunkDispatcher implements a_2 {
    public final int kind;
    public final i0_2 state;

    /**
     * kind must match the case numbers in invoke. Any value outside 0 to 15, negative ones
     * included, runs clearPendingImport.
     */
    public StateThunkDispatcher(i0_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    /**
     * Each call goes to the handler fixed when the object was built. Dispatchers built on the same
     * i0_2 all hand that same object to their handlers.
     */
    @Override
    public Object invoke() {
        switch (this.kind) {
            case 0:
                return AppsScreenKt$ProfileSheet$1.showConfirmDelete(state);
            case 1:
                return KeelHomeKt$KeelHome$3$1$1.clearConnectAsked(state);
            case 2:
                return AppsScreenKt.hideNewProfileDialog(state);
            case 3:
                return AppsScreenKt.hideProfileSheet(state);
            case 4:
                return AppsScreenKt.hideDeleteConfirm(state);
            case 5:
                return AppsScreenKt.openNewProfileDialog(state);
            case 6:
                return AppsScreenKt.openProfileSheet(state);
            case 7:
                return ConnectScreenKt.dismissConsent(state);
            case 8:
                return KeelHomeKt.clearSubScreen(state);
            case 9:
                return RulesScreenKt.disableLockdown(state);
            case 10:
                return SettingsScreensKt.clearAction(state);
            case 11:
                return SettingsScreensKt.openPasteDialog(state);
            case 12:
                return SettingsScreensKt.requestRemove(state);
            case 13:
                return SettingsScreensKt.requestForget(state);
            case 14:
                return SettingsScreensKt.hidePasteDialog(state);
            case 15:
                return SettingsScreensKt.clearPendingAction(state);
            case 16:
            default:
                return SettingsScreensKt.clearPendingImport(state);
        }
    }
}
