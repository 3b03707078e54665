/*
 * Passes the single call-time value, together with the stored i0_2 state, to one of eight setters
 * chosen by kind; kind 7, and any value not matched above, goes to onNewSsidChanged.
 */
package fun.harshit.keelvpn.ui;

import K.i0_2;

import T1.c_2;

import fun.harshit.keelvpn.data.Schedule;

// captures a state object and forwards the received value together with it
public final class StateDispatchLambda implements c_2 {
    public final int kind;
    public final i0_2 state;

    public StateDispatchLambda(i0_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public Object invoke(Object p1) {
        // Kind 2 expects a Schedule and every other kind a String. A null value passes through the
        // cast unchanged, while a value of the wrong type throws ClassCastException.
        switch (this.kind) {
            case 0:
                return AppsScreenKt$NameDialog$2.updateName(state, (String) p1);
            case 1:
                return AppsScreenKt$ProfileSheet$1.updateName(state, (String) p1);
            case 2:
                return AppsScreenKt$ProfileSheet$1.updateSchedule(state, (Schedule) p1);
            case 3:
                return KeelHomeKt$KeelHome$3$1$1.setSubScreen(state, (String) p1);
            case 4:
                return SettingsScreensKt$PasteDialog$2.onTextChanged(state, (String) p1);
            case 5:
                return AppsScreenKt.setSearchQuery(state, (String) p1);
            case 6:
                return AppsScreenKt.setFilterValue(state, (String) p1);
            case 7:
            default:
                return RulesScreenKt.onNewSsidChanged(state, (String) p1);
        }
    }
}
