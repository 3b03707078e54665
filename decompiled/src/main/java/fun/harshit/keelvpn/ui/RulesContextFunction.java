/*
 * Single-argument function bound to a Context. Kind 0 expects a Boolean and every other kind
 * expects a String; each is forwarded with the context to a rules screen handler.
 */
package fun.harshit.keelvpn.ui;

import android.content.Context;

import functions.Transform;

public final class RulesContextFunction implements Transform {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final Context context;

    public RulesContextFunction(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                {
                    // A null Boolean throws NullPointerException on unboxing, while a null String
                    // in the other branch is cast without error and passed through.
                    boolean booleanValue = (Boolean) value;
                    return RulesScreenKt.RulesContent$lambda$31$lambda$30(context, booleanValue);
                }
            default:
                return RulesScreenKt.RulesContent$lambda$33$lambda$32(context, (String) value);
        }
    }
}
