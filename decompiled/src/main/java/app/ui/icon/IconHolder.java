/*
 * Holds one value, built once at class initialization by passing LazyValueFactory(7) to a.a_2.T.
 */
package app.ui.icon;

public abstract class IconHolder {
    public static final G1.r_2 ICON_DEFAULT_HOLDER;

    static {
        I0.r_2.Companion.getClass();
        ICON_DEFAULT_HOLDER = a.a_2.T(new LazyValueFactory(7));
    }
}
