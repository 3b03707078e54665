/*
 * On a no-argument invoke, passes the stored block and hour to one of two hour-stepping handlers;
 * kind 0 steps back, and every other kind steps forward.
 */
package fun.harshit.keelvpn.ui;

import T1.a_2;
import T1.c_2;

// captures an int and a lambda
public final class HourThunk implements a_2 {
    public final int kind;
    public final c_2 block;
    public final int hour;

    /**
     * Arguments arrive as hour, kind, block.
     */
    public HourThunk(int hour, int kind, c_2 block) {
        this.kind = kind;
        this.block = block;
        this.hour = hour;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 0: // previous hour
                return AppsScreenKt$HourRow$1.selectPreviousHour(this.block, this.hour);
            case 1: // next hour
            default:
                return AppsScreenKt$HourRow$1.selectNextHour(this.block, this.hour);
        }
    }
}
