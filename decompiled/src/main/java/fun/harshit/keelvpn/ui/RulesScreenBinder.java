/*
 * Captures twenty-one values for the rules screen: six flags, a list, two strings, six Transform
 * and four Function0 callbacks, and two ints. It replays them in constructor order, together with
 * the Composer and Integer passed to invoke.
 */
package fun.harshit.keelvpn.ui;

import functions.Function0;
import functions.Function2;
import functions.Transform;

import java.util.List;

import runtime.Composer;

/**
 * Immutable after construction. Adding or reordering a constructor parameter requires the same
 * change to the field list and to the argument list passed to rulesScreenContent, because
 * positions map one to one. A value placed in the wrong slot of the same type, for example
 * swapping two booleans or two Transforms, still compiles but reaches the wrong parameter.
 */
public final class RulesScreenBinder implements Function2 {
    public final boolean arg0;
    public final boolean arg1;
    public final boolean arg2;
    public final List arg3;
    public final String arg4;
    public final Transform arg5;
    public final boolean arg6;
    public final boolean arg7;
    public final boolean arg8;
    public final Transform arg9;
    public final Transform arg10;
    public final Function0 arg11;
    public final Transform arg12;
    public final Function0 arg13;
    public final Function0 arg14;
    public final Function0 arg15;
    public final Transform arg16;
    public final Transform arg17;
    public final String arg18;
    public final int arg19;
    public final int arg20;

    public RulesScreenBinder(boolean arg0, boolean arg1, boolean arg2, List arg3, String arg4, Transform arg5,
            boolean arg6, boolean arg7, boolean arg8, Transform arg9, Transform arg10, Function0 arg11,
            Transform arg12, Function0 arg13, Function0 arg14, Function0 arg15, Transform arg16, Transform arg17,
            String arg18, int arg19, int arg20) {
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
        this.arg18 = arg18;
        this.arg19 = arg19;
        this.arg20 = arg20;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        Composer composer = (Composer) first;
        // The Integer is unboxed here, so a null second argument fails before rulesScreenContent
        // is reached. A wrong first-argument type fails at the Composer cast just above.
        int intValue = (Integer) second;
        return RulesScreenKt.rulesScreenContent(
                arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8,
                arg9, arg10, arg11, arg12, arg13, arg14, arg15, arg16, arg17, arg18,
                arg19, arg20, composer, intValue);
    }
}
