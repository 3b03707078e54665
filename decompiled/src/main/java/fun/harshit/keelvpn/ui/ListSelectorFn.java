/*
 * Single-argument function that combines its argument with one captured object. Kind 0 passes a
 * String with the captured Profile to updateProfileText, and kind 1 passes a Profile with the
 * captured ArrayList to appendProfile. Any other kind passes an int with the captured
 * MutableIntState to selectIndex.
 */
package fun.harshit.keelvpn.ui;

import functions.Transform;

import fun.harshit.keelvpn.data.Profile;

import java.util.ArrayList;

import runtime.MutableIntState;

public final class ListSelectorFn implements Transform {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final Object arg0;

    public ListSelectorFn(int kind, Object arg0) {
        this.kind = kind;
        this.arg0 = arg0;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                return AppsScreenKt.updateProfileText((Profile) arg0, (String) value);
            case 1:
                return AppsScreenKt.appendProfile((ArrayList) arg0, (Profile) value);
            default:
                {
                    // A null value fails on unboxing here.
                    int intValue = (Integer) value;
                    return KeelHomeKt.selectIndex((MutableIntState) arg0, intValue);
                }
        }
    }
}
