/*
 * Sends the single call-time argument, with the stored callback, to one of four handlers chosen by
 * kind. Kinds 0 and 2 expect a p_2 and kind 1 an Integer; kind 3, and any value not matched above,
 * expects a String.
 */
package fun.harshit.keelvpn.ui;

import T1.c_2;

import t.p_2;

// captures an existing callback to dispatch through a new function
public final class DispatchLambda implements c_2 {
    public final int kind;
    public final c_2 callback;

    public DispatchLambda(c_2 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                return AppsScreenKt$AppsContent$1$1.forwardClick(this.callback, (p_2) p1);
            case 1:
                // Unboxing throws NullPointerException when the argument is null.
                int selectedMode = (Integer) p1;
                return AppsScreenKt$AppsContent$controls$1$1$2.selectMode(this.callback, selectedMode);
            case 2:
                return ConnectScreenKt$ConnectContent$1$2.callSide(this.callback, (p_2) p1);
            case 3: // submit
            default:
                return AppsScreenKt.submitSanitizedName(this.callback, (String) p1);
        }
    }
}
