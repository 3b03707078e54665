/*
 * Captures nineteen values (six flags, a list, six Transform and four Function0 callbacks, and two
 * strings) and, when given an Input, forwards them along with that Input to rulesListItems. The
 * captured values are fixed at construction, so repeated invocations differ only in the Input
 * supplied.
 */
package fun.harshit.keelvpn.ui;

import functions.Function0;
import functions.Transform;

import java.util.List;

import layout.Input;

/**
 * The field order here differs from RulesScreenBinder's, so values cannot be moved between the two
 * by position. Any change to rulesListItems' parameter list must be mirrored in the constructor,
 * the fields and the call below.
 */
public final class RulesScreenThunk implements Transform {
    public final boolean arg0;
    public final boolean arg1;
    public final List arg2;
    public final boolean arg3;
    public final Transform arg4;
    public final boolean arg5;
    public final Transform arg6;
    public final Function0 arg7;
    public final Function0 arg8;
    public final Transform arg9;
    public final String arg10;
    public final Transform arg11;
    public final Function0 arg12;
    public final Function0 arg13;
    public final boolean arg14;
    public final Transform arg15;
    public final boolean arg16;
    public final Transform arg17;
    public final String arg18;

    public RulesScreenThunk(boolean arg0, boolean arg1, List arg2, boolean arg3, Transform arg4, boolean arg5,
            Transform arg6, Function0 arg7, Function0 arg8, Transform arg9, String arg10, Transform arg11,
            Function0 arg12, Function0 arg13, boolean arg14, Transform arg15, boolean arg16, Transform arg17,
            String arg18) {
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
    }

    @Override
    public final Object invoke(Object value) {
        // A value that is not an Input throws ClassCastException, while null is cast without error
        // and reaches rulesListItems as null.
        Input input = (Input) value;
        return RulesScreenKt.rulesListItems(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11,
                arg12, arg13, arg14, arg15, arg16, arg17, arg18, input);
    }
}
