/*
 * Single-argument function with two unrelated bodies that share three Object slots. Kind 0 treats
 * the argument as an Input and the slots as Transforms for the connect content builder. Every
 * other kind treats the argument as a Boolean and the slots as Context, MutableState and
 * MutableIntState for a rules handler.
 */
package fun.harshit.keelvpn.ui;

import android.content.Context;

import functions.Transform;

import layout.Input;

import runtime.MutableIntState;
import runtime.MutableState;

public final class ConnectContentThunk implements Transform {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final Object arg0;
    public final Object arg1;
    public final Object arg2;

    public ConnectContentThunk(Object arg0, Object arg1, Object arg2, int kind) {
        this.kind = kind;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final Object invoke(Object value) {
        // Each branch does its own casting, so a caller must fill the slots with the types the
        // chosen branch expects. A mismatch surfaces only when invoke runs.
        switch (kind) {
            case 0:
                {
                    Input input = (Input) value;
                    return ConnectScreenKt$ConnectContent$1.content((Transform) arg0, (Transform) arg1, (Transform) arg2, input);
                }
            default:
                {
                    // Unboxing throws NullPointerException if value is null.
                    boolean booleanValue = (Boolean) value;
                    MutableState state = (MutableState) arg1;
                    MutableIntState intState = (MutableIntState) arg2;
                    return RulesScreenKt.RulesContent$lambda$25$lambda$24((Context) arg0, state, intState, booleanValue);
                }
        }
    }
}
