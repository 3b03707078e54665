/*
 * Pairs two stored objects with one of six handlers chosen by kind and calls that handler with the
 * single call-time argument. What first and second hold differs from kind to kind; kind 5, and any
 * value not matched above, goes to importWireGuardConfig.
 */
package fun.harshit.keelvpn.ui;

import D1.B1;

import K.f0_2;
import K.i0_2;

import android.content.Context;

import fun.harshit.keelvpn.Actions;
import fun.harshit.keelvpn.data.AppInfo;
import fun.harshit.keelvpn.data.Profile;

import T1.c_2;
import T1.e_2;

import t.p_2;

// holds a value and a lambda to bind a side-effect
public final class DispatchLambdaWithValue implements c_2 {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Shortcut for kind 1: first is the e_2 that flipAppVpn receives, and second is the AppInfo it
     * acts on.
     */
    public DispatchLambdaWithValue(e_2 first, AppInfo second) {
        this.kind = 1;
        this.first = first;
        this.second = second;
    }

    /**
     * Arguments arrive as second, kind, first. A value of the wrong type for the chosen kind is
     * not checked here; it shows up later as a ClassCastException in invoke.
     */
    public DispatchLambdaWithValue(Object second, int kind, Object first) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    @Override
    public Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                return AppsScreenKt$AppsContent$1$2.addSearchAndList((c_2) this.second, (e_2) this.first, (p_2) p1);
            case 1:
                boolean checked = (Boolean) p1;
                return AppsScreenKt$AppsContent$list$1$1$flush$2$1.flipAppVpn((e_2) this.first, (AppInfo) this.second, checked);
            case 2:
                return AppsScreenKt.createExceptProfile((Profile) this.second, (i0_2) this.first, (String) p1);
            case 3:
                return RulesScreenKt.onWifiRulesToggled((Context) this.second, (Actions) this.first, (Boolean) p1);
            case 4:
                return RulesScreenKt.onAlwaysOnChanged((Context) this.second, (f0_2) this.first, (Boolean) p1);
            case 5:
            default:
                return SettingsScreensKt.importWireGuardConfig((B1) this.second, (i0_2) this.first, (String) p1);
        }
    }
}
