/*
 * Two-argument row function that forwards a captured object and int, plus the Composer and Integer
 * it receives, to one of two handlers. Kind 0 reads the object as a String for an apps handler,
 * and any other kind reads it as a ConnectUi for a dashboard handler.
 */
package fun.harshit.keelvpn.ui;

import functions.Function2;

import runtime.Composer;

public final class SettingsPayloadRow implements Function2 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final Object arg1;
    public final int arg0;

    /**
     * The parameters run int, kind, object, unlike the field order.
     */
    public SettingsPayloadRow(int arg0, int kind, Object arg1) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg0 = arg0;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        Composer composer = (Composer) first;
        int intValue = (Integer) second;
        switch (kind) {
            case 0:
                return AppsScreenKt.AppsContent$lambda$20((String) arg1, arg0, composer, intValue);
            default:
                return ConnectScreenKt.Dashboard$lambda$30((ConnectUi) arg1, arg0, composer, intValue);
        }
    }
}
