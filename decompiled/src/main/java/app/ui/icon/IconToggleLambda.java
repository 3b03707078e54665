/*
 * Chooses between two captured composables by a Boolean passed as the second of four arguments.
 * Each choice runs inside its own composer group with a distinct key, and the content is invoked
 * with flags 0. The first and fourth arguments do not affect which content runs.
 */
package app.ui.icon;

public final class IconToggleLambda implements T1.g_2 {

    // Captured / contextual state
    public final S.b_2 whenTrue;
    public final S.b_2 whenFalse;

    public IconToggleLambda(S.b_2 whenTrue, S.b_2 whenFalse) {
        this.whenTrue = whenTrue;
        this.whenFalse = whenFalse;
    }

    @Override
    public final Object b(Object p1, Object p2, Object p3, Object p4) { m.j_2 scope = (m.j_2) p1;
                boolean targetState = (Boolean) p2;
                K.m_2 composer = (K.m_2) p3;
                ((Number) p4).intValue();
                K.q_2 q_ = (K.q_2) composer;
                Integer integer;
                S.b_2 icon;
                // The two branches open groups with different keys, so flipping the state swaps
                // group identity instead of reusing the previous content's slots. A null p2 throws
                // NullPointerException when it is unboxed.
                if (targetState) {
                    q_.Q(48640024);
                    integer = 0;
                    icon = whenTrue;
                } else {
                    q_.Q(48640470);
                    integer = 0;
                    icon = whenFalse;
                }
                // The single p(false) afterwards closes whichever group the branch opened.
                icon.invoke(q_, integer);
                q_.p(false);
                return G1.H_2.a;
             }
}
