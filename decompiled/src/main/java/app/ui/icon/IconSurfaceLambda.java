/*
 * Re-runs IconComposables.icon with the captured icon, description, modifier, tint and alpha when
 * invoked with (composer, Integer). Before the call the changed flags get their low bit set and
 * pass through K.d_2.T. changedOther is forwarded as stored.
 */
package app.ui.icon;

public final class IconSurfaceLambda implements T1.e_2 {

    // Captured / contextual state
    public final j0.g_2 icon;
    public final String contentDescription;
    public final W.o_2 modifier;
    /**
     * The color travels as a packed long and reaches icon unchanged.
     */
    public final long tint;
    public final float alpha;
    public final int changed;
    public final int changedOther;

    public IconSurfaceLambda(j0.g_2 icon, String contentDescription, W.o_2 modifier, long tint, float alpha, int changed, int changedOther) {
        this.icon = icon;
        this.contentDescription = contentDescription;
        this.modifier = modifier;
        this.tint = tint;
        this.alpha = alpha;
        this.changed = changed;
        this.changedOther = changedOther;
    }

    @Override
    public final Object invoke(Object p1, Object p2) { K.m_2 composer = (K.m_2) p1; ((Integer) p2).getClass(); 
                // For example, changed = 0 reaches K.d_2.T as 1. The p2 value is not used beyond
                // its null-dereferencing getClass().
                int i = K.d_2.T(changed | 1);
        float fAlpha = alpha;
        int i2 = changedOther;
        IconComposables.icon(icon, contentDescription, modifier, tint, fAlpha, composer, i, i2);
        return G1.H_2.a;
             }
}
