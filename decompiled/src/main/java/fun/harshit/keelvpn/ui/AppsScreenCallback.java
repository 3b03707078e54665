/*
 * Stores the eight arguments buildControls needs and passes them, with the one argument received
 * at call time, to buildControls on every invoke; nothing is recomputed between calls.
 */
package fun.harshit.keelvpn.ui;

import T1.a_2;
import T1.c_2;

import fun.harshit.keelvpn.data.Profile;

import java.util.List;

import t.p_2;

// callback for buildControls
public final class AppsScreenCallback implements c_2 {
    public final boolean enabled;
    public final Profile profile;
    public final List apps;
    public final a_2 onDismiss;
    public final c_2 onSelect;
    public final c_2 onChange;
    public final String title;
    public final c_2 onRemove;

    public AppsScreenCallback(boolean enabled, Profile profile, List apps, a_2 onDismiss, c_2 onSelect, c_2 onChange, String title, c_2 onRemove) {
        this.enabled = enabled;
        this.profile = profile;
        this.apps = apps;
        this.onDismiss = onDismiss;
        this.onSelect = onSelect;
        this.onChange = onChange;
        this.title = title;
        this.onRemove = onRemove;
    }

    @Override
    public Object invoke(Object p1) {
        // The argument must be a p_2; anything else throws ClassCastException here, before
        // buildControls runs.
        p_2 scope = (p_2) p1;
        return AppsScreenKt.buildControls(enabled, profile, apps, onDismiss, onSelect, onChange, title, onRemove, scope);
    }
}
