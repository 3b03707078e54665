/*
 * Holds fixed icon size and spacing constants and computes a theme-driven icon size for the
 * current window. getIconSize reads the window width class from WindowLayout.windowInfo and the
 * size table from AppTheme.current().iconSizes, inside its own composer group.
 */
package app.ui.icon;

public abstract class IconDimens {
    public static final float ICON_SIZE_SMALL = 28;
    public static final float ICON_SIZE_MEDIUM = 52;
    public static final float ICON_SIZE_LARGE = 58;
    public static final float ICON_PADDING = 36;
    public static final float ICON_SPACING = 48;
    public static final float ICON_OFFSET = 44;
    /**
     * Aliases the medium size, so the default equals 52.
     */
    public static final float ICON_SIZE_DEFAULT = ICON_SIZE_MEDIUM;

    public static float getIconSize(K.m_2 composer) {
        K.q_2 q_ = (K.q_2) composer;
        q_.Q(1818999684);
        WindowWidthClass windowSize = WindowLayout.windowInfo(q_).widthClass;
        IconSizes icons = AppTheme.current().iconSizes;

        float result;
        // Ordinals 0, 1 and 2 select compact, medium and expanded. Any other ordinal throws G1.g_2
        // before q_.p(false), so the group opened by Q is not closed on that path.
        switch (windowSize.ordinal()) {
            case 0: result = icons.compact; break;
            case 1: result = icons.medium; break;
            case 2: result = icons.expanded; break;
            default: throw new G1.g_2();
        }

        q_.p(false);
        return result;
    }
}
