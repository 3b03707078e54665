/*
 * Stores fourteen values when built and, on each two-argument invoke, passes all of them to
 * connectContentEntry in declaration order. The two call-time arguments follow them, cast to m_2
 * and to an int.
 */
package fun.harshit.keelvpn.ui;

import T1.a_2;
import T1.c_2;
import T1.e_2;

import K.m_2;

import java.util.List;

// closure for connectContentEntry
public final class ConnectContentLambda implements e_2 {
    /**
     * Every field is final, so the screen receives new connection data only through a new
     * instance.
     */
    public final boolean connected;
    public final ConnectUi connectUi;
    public final StatsRes stats;
    public final long duration;
    public final List items;
    public final String label;
    public final boolean expanded;
    public final a_2 header;
    public final a_2 footer;
    public final a_2 actions;
    public final c_2 onValueChange;
    public final a_2 trailing;
    /**
     * firstFlags and secondFlags are fixed when the object is built and are passed on unchanged;
     * they are separate from the flags value supplied on each call.
     */
    public final int firstFlags;
    public final int secondFlags;

    public ConnectContentLambda(boolean connected, ConnectUi connectUi, StatsRes stats, long duration, List items, String label, boolean expanded, a_2 header, a_2 footer, a_2 actions, c_2 onValueChange, a_2 trailing, int firstFlags, int secondFlags) {
        this.connected = connected;
        this.connectUi = connectUi;
        this.stats = stats;
        this.duration = duration;
        this.items = items;
        this.label = label;
        this.expanded = expanded;
        this.header = header;
        this.footer = footer;
        this.actions = actions;
        this.onValueChange = onValueChange;
        this.trailing = trailing;
        this.firstFlags = firstFlags;
        this.secondFlags = secondFlags;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        m_2 composer = (m_2) p1;
        // Unboxing here means a null second argument throws NullPointerException instead of
        // reaching connectContentEntry.
        int flags = (Integer) p2;
        return ConnectScreenKt.connectContentEntry(
            this.connected, this.connectUi, this.stats, this.duration,
            this.items, this.label, this.expanded, this.header,
            this.footer, this.actions, this.onValueChange, this.trailing,
            this.firstFlags, this.secondFlags, composer, flags
        );
    }
}
