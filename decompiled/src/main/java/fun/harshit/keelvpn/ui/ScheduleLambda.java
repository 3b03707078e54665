/*
 * Passes the stored callback and Schedule, together with the call-time value, to one of three
 * update handlers chosen by kind. Kind 0 updates the enabled flag and kind 1 the start hour; kind
 * 2, and any other value, updates the end hour.
 */
package fun.harshit.keelvpn.ui;

import T1.c_2;

import fun.harshit.keelvpn.data.Schedule;

// forwards calls to a bridge method for scheduling
public final class ScheduleLambda implements c_2 {
    public final int kind;
    public final c_2 callback;
    public final Schedule schedule;

    public ScheduleLambda(c_2 callback, Schedule schedule, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.schedule = schedule;
    }

    @Override
    public Object invoke(Object p1) {
        // The handler receives the Schedule stored when this object was built, not one read at
        // call time. Each branch unboxes its argument, so a null argument throws
        // NullPointerException.
        switch (this.kind) {
            case 0:
                boolean enabled = (Boolean) p1;
                return AppsScreenKt$ProfileSheetContent$1$2.updateEnabled(this.callback, this.schedule, enabled);
            case 1:
                int start = (Integer) p1;
                return AppsScreenKt$ProfileSheetContent$1$4.updateStartHour(this.callback, this.schedule, start);
            case 2:
            default:
                int end = (Integer) p1;
                return AppsScreenKt$ProfileSheetContent$1$4.updateEndHour(this.callback, this.schedule, end);
        }
    }
}
