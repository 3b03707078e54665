/*
 * Single-argument function that pairs a captured String with its argument. Kind 0 takes a Profile
 * and passes it before the string. Kinds 1 to 5 take a Settings and pass the string first, each to
 * its own rules or settings handler.
 */
package fun.harshit.keelvpn.ui;

import functions.Transform;

import fun.harshit.keelvpn.data.Profile;
import fun.harshit.keelvpn.data.Settings;

public final class SettingsQueryFn implements Transform {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final String query;

    public SettingsQueryFn(String query, int kind) {
        this.kind = kind;
        this.query = query;
    }

    @Override
    public final Object invoke(Object value) {
        // Kind 5 and anything outside 0 to 4 go to the pasted-config handler. The query is passed
        // unchanged, even if it is null.
        switch (kind) {
            case 0:
                return AppsScreenKt.profileWithMode$lambda$7((Profile) value, query);
            case 1:
                return RulesScreenKt.withoutTrustedNetwork$lambda$47(query, (Settings) value);
            case 2:
                return RulesScreenKt.saveTrustedNetwork$lambda$45(query, (Settings) value);
            case 3:
                return RulesScreenKt.addCurrentNetwork$lambda$39(query, (Settings) value);
            case 4:
                return SettingsScreensKt.AdvancedSettings$lambda$69(query, (Settings) value);
            default:
                return SettingsScreensKt.submitPastedConfig$lambda$10(query, (Settings) value);
        }
    }
}
