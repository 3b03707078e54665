/*
 * Adapts a two-argument call carrying a Composer and an Integer into a call on an apps content
 * handler, adding a captured int and a captured boolean.
 */
package fun.harshit.keelvpn.ui;

import functions.Function2;

import runtime.Composer;

public final class AppsRowLambda implements Function2 {
    public final boolean arg1;
    public final int arg0;

    public AppsRowLambda(int arg0, boolean arg1) {
        this.arg1 = arg1;
        this.arg0 = arg0;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        Composer composer = (Composer) first;
        int intValue = (Integer) second;
        // The boolean is passed first and the int second, the reverse of the constructor order.
        return AppsScreenKt.AppsContent$lambda$10$lambda$6(arg1, arg0, composer, intValue);
    }
}
