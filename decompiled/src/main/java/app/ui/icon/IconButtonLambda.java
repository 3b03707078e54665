/*
 * Re-runs IconComposables.iconButton with the eleven values it captured when the composer invokes
 * it with (composer, Integer). Both switch branches make the same call, so the kind value does not
 * change what happens. Only the changed flags are altered before the call: their low bit is set
 * and the result goes through K.d_2.T. changedOther is forwarded unchanged.
 */
package app.ui.icon;

public final class IconButtonLambda implements T1.e_2 {
    public final int kind;

    // Captured / contextual state
    public final String text;
    public final T1.a_2 onClick;
    public final W.o_2 modifier;
    public final IconButtonColors colors;
    public final String secondaryText;
    public final boolean enabled;
    public final String testTag;
    public final j0.g_2 icon;
    /**
     * These are flag words forwarded to iconButton. changed is rewritten on each invoke and
     * changedOther is passed through as stored.
     */
    public final int changed;
    public final int changedOther;

    /**
     * kind is the last constructor argument but the first field assigned, and invoke reads it only
     * to pick between two identical branches.
     */
    public IconButtonLambda(String text, T1.a_2 onClick, W.o_2 modifier, IconButtonColors colors, String secondaryText, boolean enabled, String testTag, j0.g_2 icon, int changed, int changedOther, int kind) {
        this.kind = kind;
        this.text = text;
        this.onClick = onClick;
        this.modifier = modifier;
        this.colors = colors;
        this.secondaryText = secondaryText;
        this.enabled = enabled;
        this.testTag = testTag;
        this.icon = icon;
        this.changed = changed;
        this.changedOther = changedOther;
    }

    @Override
    public final Object invoke(Object p1, Object p2) { 
                switch (kind) {
                    case 0:
                {
                        K.m_2 composer = (K.m_2) p1;
                        ((Integer) p2).getClass();
                        // OR-ing 1 sets the lowest flag bit before K.d_2.T, so a stored value of 6
                        // reaches it as 7 and 7 stays 7.
                        int i = K.d_2.T(changed | 1);
        j0.g_2 icon2 = icon;
        int i2 = changedOther;
        IconComposables.iconButton(text, onClick, modifier, colors, secondaryText, enabled, this.testTag, icon2, composer, i, i2);
        return G1.H_2.a;
                    }
                    // Any kind other than 0, including negative values, lands here and makes
                    // exactly the same iconButton call as case 0.
                    default:
                {
                        K.m_2 composer = (K.m_2) p1;
                        ((Integer) p2).getClass();
                        int i = K.d_2.T(changed | 1);
        j0.g_2 icon2 = icon;
        int i2 = changedOther;
        IconComposables.iconButton(text, onClick, modifier, colors, secondaryText, enabled, this.testTag, icon2, composer, i, i2);
        return G1.H_2.a;
                    }
                }
             }
}
