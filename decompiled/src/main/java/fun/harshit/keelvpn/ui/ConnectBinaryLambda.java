/*
 * Calls one of three composable helpers chosen by kind, passing the two stored objects, the stored
 * index as flags and the two call-time arguments. Kind 0 draws a Stat tile and kind 1 a ConnectUi
 * tile; kind 2, and any other value including negative ones, calls showPasteDialog.
 */
package fun.harshit.keelvpn.ui;

import T1.a_2;
import T1.c_2;
import T1.e_2;

import K.m_2;

import W.o_2;

// binary lambda that passes flags and specific arguments
public final class ConnectBinaryLambda implements e_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final int index; // flags

    /**
     * Arguments arrive as index, kind, first, second, which is not the field order. The types of
     * first and second must suit the chosen kind, or invoke throws ClassCastException.
     */
    public ConnectBinaryLambda(int index, int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.index = index;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                o_2 modifier = (o_2) this.second;
                int flags = this.index;
                return ConnectScreenKt.drawStatTile((Stat) this.first, modifier, flags, (m_2) p1, (Integer) p2);
            case 1:
                a_2 onToggle = (a_2) this.second;
                int flags2 = this.index;
                return ConnectScreenKt.drawConnectionTile((ConnectUi) this.first, onToggle, flags2, (m_2) p1, (Integer) p2);
            case 2:
            default:
                c_2 onVpnPermissionGranted = (c_2) this.second;
                int flags3 = this.index;
                return SettingsScreensKt.showPasteDialog((a_2) this.first, onVpnPermissionGranted, flags3, (m_2) p1, (Integer) p2);
        }
    }
}
