/*
 * Re-runs one of two composables with the captured modifier and content when invoked with
 * (composer, Integer). Kind 0 calls WindowLayout.container and every other kind calls
 * IconComposables.iconFrame. In both cases changed has its low bit set and is passed through
 * K.d_2.T first.
 */
package app.ui.icon;

public final class IconContentLambda implements T1.e_2 {
    public final int kind;

    // Captured / contextual state
    public final W.o_2 modifier;
    public final S.b_2 content;
    public final int changed;

    public IconContentLambda(W.o_2 modifier, S.b_2 content, int changed, int kind) {
        this.kind = kind;
        this.modifier = modifier;
        this.content = content;
        this.changed = changed;
    }

    /**
     * The Integer in p2 is only touched through getClass(), so a null p2 throws
     * NullPointerException before either branch runs.
     */
    @Override
    public final Object invoke(Object p1, Object p2) { int kind = this.kind; K.m_2 composer = (K.m_2) p1; ((Integer) p2).getClass(); 
                switch (kind) {
                    case 0:
                {
                        // For example, changed = 4 becomes 5 before K.d_2.T, and both branches
                        // transform it the same way.
                        int i = K.d_2.T(changed | 1);
        S.b_2 icon = content;
        WindowLayout.container(modifier, icon, composer, i);
        return G1.H_2.a;
                    }
                    default:
                {
                        int i = K.d_2.T(changed | 1);
        S.b_2 icon = content;
        IconComposables.iconFrame(modifier, icon, composer, i);
        return G1.H_2.a;
                    }
                }
             }
}
