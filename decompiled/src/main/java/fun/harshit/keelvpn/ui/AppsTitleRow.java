/*
 * Captures a string, two ints and a Transform, then forwards them to an apps content handler along
 * with the Composer and Integer it receives.
 */
package fun.harshit.keelvpn.ui;

import functions.Function2;
import functions.Transform;

import runtime.Composer;

public final class AppsTitleRow implements Function2 {
    public final String arg0;
    public final int arg1;
    public final Transform arg3;
    public final int arg2;

    public AppsTitleRow(String arg0, int arg1, int arg2, Transform arg3) {
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg3 = arg3;
        this.arg2 = arg2;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        Composer composer = (Composer) first;
        int intValue = (Integer) second;
        // The Transform is passed before the second int, so this argument order differs from the
        // constructor's. A null Integer fails on unboxing.
        return AppsScreenKt.AppsContent$lambda$10$lambda$9$lambda$8(arg0, arg1, arg3, arg2, composer, intValue);
    }
}
