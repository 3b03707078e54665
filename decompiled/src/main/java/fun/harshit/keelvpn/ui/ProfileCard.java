/*
 * Captures eighteen values for an apps content handler: a Profile, two lists, flags, strings,
 * Transform, Function0, Function2 and Function3 callbacks, and two ints. It replays them in
 * constructor order, together with the Composer and Integer given to invoke.
 */
package fun.harshit.keelvpn.ui;

import functions.Function0;
import functions.Function2;
import functions.Function3;
import functions.Transform;

import fun.harshit.keelvpn.data.Profile;

import java.util.List;

import runtime.Composer;

/**
 * Fields are final and set once, so every invoke call passes identical captured values; only the
 * Composer and the int vary between calls. Adding or reordering a parameter means changing the
 * constructor, the field list and the forwarded argument list together, since their positions
 * match one to one.
 */
public final class ProfileCard implements Function2 {
    public final Profile arg0;
    public final List arg1;
    public final List arg2;
    public final boolean arg3;
    public final String arg4;
    public final Transform arg5;
    public final String arg6;
    public final Transform arg7;
    public final boolean arg8;
    public final Transform arg9;
    public final Transform arg10;
    public final Function2 arg11;
    public final Function0 arg12;
    public final Function0 arg13;
    public final Function0 arg14;
    public final Function3 arg15;
    public final int arg16;
    public final int arg17;

    public ProfileCard(Profile arg0, List arg1, List arg2, boolean arg3, String arg4, Transform arg5, String arg6,
            Transform arg7, boolean arg8, Transform arg9, Transform arg10, Function2 arg11, Function0 arg12,
            Function0 arg13, Function0 arg14, Function3 arg15, int arg16, int arg17) {
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.arg5 = arg5;
        this.arg6 = arg6;
        this.arg7 = arg7;
        this.arg8 = arg8;
        this.arg9 = arg9;
        this.arg10 = arg10;
        this.arg11 = arg11;
        this.arg12 = arg12;
        this.arg13 = arg13;
        this.arg14 = arg14;
        this.arg15 = arg15;
        this.arg16 = arg16;
        this.arg17 = arg17;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        Composer composer = (Composer) first;
        // Unboxing the second argument throws NullPointerException if it is null. A first argument
        // that is not a Composer throws ClassCastException before the handler runs.
        int intValue = (Integer) second;
        return AppsScreenKt.AppsContent$lambda$10$lambda$9(
                arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8,
                arg9, arg10, arg11, arg12, arg13, arg14, arg15, arg16, arg17, composer, intValue);
    }
}
