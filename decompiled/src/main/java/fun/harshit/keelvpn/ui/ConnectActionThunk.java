/*
 * Takes an Input and pairs it with two captured Transforms. Kind 0 hands it to the connect
 * screen's item builder, and any other kind hands it to an apps content handler.
 */
package fun.harshit.keelvpn.ui;

import functions.Transform;

import layout.Input;

public final class ConnectActionThunk implements Transform {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final Transform arg0;
    public final Transform arg1;

    public ConnectActionThunk(Transform arg0, Transform arg1, int kind) {
        this.kind = kind;
        this.arg0 = arg0;
        this.arg1 = arg1;
    }

    @Override
    public final Object invoke(Object value) {
        // The cast comes before the switch, so a value that is not an Input throws
        // ClassCastException whatever the kind.
        Input input = (Input) value;
        switch (kind) {
            case 0:
                return ConnectScreenKt$ConnectContent$1$1.items(arg0, arg1, input);
            default:
                return AppsScreenKt.showAppsContent$lambda$49$lambda$48$lambda$47(arg0, arg1, input);
        }
    }
}
