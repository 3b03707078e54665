/*
 * Zero-argument action that calls one of four settings list handlers with a single captured
 * Transform. Kinds 0 to 2 pick specific handlers, and any other kind calls onEntryClick.
 */
package fun.harshit.keelvpn.ui;

import functions.Function0;
import functions.Transform;

public final class SettingsListThunk implements Function0 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final Transform arg0;

    /**
     * There is no null check; arg0 is handed as is to whichever handler the kind selects.
     */
    public SettingsListThunk(Transform arg0, int kind) {
        this.kind = kind;
        this.arg0 = arg0;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return SettingsScreensKt$SettingsList$1$1$1.invoke$lambda$128$lambda$125$lambda$124$lambda$107(arg0);
            case 1:
                return SettingsScreensKt$SettingsList$1$1$1.invoke$lambda$128$lambda$125$lambda$124$lambda$110(arg0);
            case 2:
                return SettingsScreensKt$SettingsList$1$1$1.invoke$lambda$128$lambda$125$lambda$124$lambda$113(arg0);
            default:
                return SettingsScreensKt.onEntryClick(arg0);
        }
    }
}
