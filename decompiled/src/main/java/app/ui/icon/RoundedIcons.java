/*
 * Provides rounded 24-unit vector icons: close, search, warning and check, plus a general builder
 * that works from path strings. Each fixed accessor first asks AppIcons.lookupIcon for an icon by
 * name, then returns a copy held in a static field of another class, and only then builds the path
 * with K.g1_2. It adds that path to a j0.e_2 builder with a solid d0.B_2.b fill and stores the
 * result in the same field. The static initializer runs a.a_2.T over many factories once at class
 * load and keeps only one result as ROUNDED_ICONS_CACHE.
 */
package app.ui.icon;

import java.util.ArrayList;
import java.util.List;

public final class RoundedIcons {
    
    public static j0.g_2 closeIcon() {
        // The lookup runs on every call and before the cache check, so a non-null result from
        // lookupIcon wins even after a built icon has been stored.
        j0.g_2 icon = app.ui.icon.AppIcons.lookupIcon("Close");
        if (icon != null) return icon;
        j0.g_2 cached = V1.a_2.c;
        if (cached != null) return cached;
        // The fixed icons pass 96 as the last builder argument, while createIcon passes 224.
        j0.e_2 builder = new j0.e_2("Rounded.Close", 24.0f, 24.0f, 24.0f, 24.0f, false, 96);
        int defaultFillType = j0.H_2.a;
        d0.B_2.Companion.getClass();
        long color = d0.B_2.b;
        d0.s0_2 fill = new d0.s0_2(color);
        d0.u0_2.Companion.getClass();
        d0.w0.Companion.getClass();
        K.g1_2 path = new K.g1_2(1);
        path.f(18.3f, 5.71f);
        path.b(-0.39f, -0.39f, -1.02f, -0.39f, -1.41f, 0.0f);
        // The four inner points (12,10.59), (10.59,12), (12,13.41) and (13.41,12) each lie 1.41
        // from the centre (12,12). The repeated 0.39/1.02/1.41 triples give the rounded ends of
        // the arms.
        path.d(12.0f, 10.59f);
        path.d(7.11f, 5.7f);
        path.b(-0.39f, -0.39f, -1.02f, -0.39f, -1.41f, 0.0f);
        path.b(-0.39f, 0.39f, -0.39f, 1.02f, 0.0f, 1.41f);
        path.d(10.59f, 12.0f);
        path.d(5.7f, 16.89f);
        path.b(-0.39f, 0.39f, -0.39f, 1.02f, 0.0f, 1.41f);
        path.b(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0.0f);
        path.d(12.0f, 13.41f);
        path.e(4.89f, 4.89f);
        path.b(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0.0f);
        path.b(0.39f, -0.39f, 0.39f, -1.02f, 0.0f, -1.41f);
        path.d(13.41f, 12.0f);
        path.e(4.89f, -4.89f);
        path.b(0.38f, -0.38f, 0.38f, -1.02f, 0.0f, -1.4f);
        path.a();
        // All four fixed icons share these trailing arguments, including 14336. Only the node list
        // and fill vary, and the fill is always d0.B_2.b.
        j0.e_2.a(builder, path.b, 0, "", fill, 1.0f, null, 1.0f, 1.0f, 0, 2, 1.0f, 14336);
        j0.g_2 built = builder.b();
        // The field is written only after builder.b() returns, so an exception during building
        // leaves it unchanged and the next call builds again.
        V1.a_2.c = built;
        return built;
    }

    public static j0.g_2 searchIcon() {
        j0.g_2 icon = app.ui.icon.AppIcons.lookupIcon("Search");
        if (icon != null) return icon;
        // Search and check share H1.q_2 for their stored icons, in fields e and d, while close and
        // warning use V1.a_2 fields c and d. Each accessor must keep its own field.
        j0.g_2 cached = H1.q_2.e;
        if (cached != null) return cached;
        j0.e_2 builder = new j0.e_2("Rounded.Search", 24.0f, 24.0f, 24.0f, 24.0f, false, 96);
        int defaultFillType = j0.H_2.a;
        d0.B_2.Companion.getClass();
        long color = d0.B_2.b;
        d0.s0_2 fill = new d0.s0_2(color);
        d0.u0_2.Companion.getClass();
        d0.w0.Companion.getClass();
        K.g1_2 path = new K.g1_2(1);
        path.f(15.5f, 14.0f);
        path.c(-0.79f);
        path.e(-0.28f, -0.27f);
        path.b(1.2f, -1.4f, 1.82f, -3.31f, 1.48f, -5.34f);
        path.b(-0.47f, -2.78f, -2.79f, -5.0f, -5.59f, -5.34f);
        path.b(-4.23f, -0.52f, -7.79f, 3.04f, -7.27f, 7.27f);
        path.b(0.34f, 2.8f, 2.56f, 5.12f, 5.34f, 5.59f);
        path.b(2.03f, 0.34f, 3.94f, -0.28f, 5.34f, -1.48f);
        path.e(0.27f, 0.28f);
        path.h(0.79f);
        path.e(4.25f, 4.25f);
        path.b(0.41f, 0.41f, 1.08f, 0.41f, 1.49f, 0.0f);
        path.b(0.41f, -0.41f, 0.41f, -1.08f, 0.0f, -1.49f);
        path.d(15.5f, 14.0f);
        path.a();
        path.f(9.5f, 14.0f);
        // nodes is the same list as path.b, so the four nodes added here join the same list that
        // is passed to the builder below.
        ArrayList nodes = path.b;
        // The points (9.5,14), (5,9.5), (9.5,5) and (14,9.5) are each 4.5 from (9.5,9.5), so these
        // nodes trace a circle of radius 4.5 around that centre.
        nodes.add(new j0.l_2(7.01f, 14.0f, 5.0f, 11.99f, 5.0f, 9.5f));
        nodes.add(new j0.q_2(7.01f, 5.0f, 9.5f, 5.0f));
        nodes.add(new j0.q_2(14.0f, 7.01f, 14.0f, 9.5f));
        nodes.add(new j0.q_2(11.99f, 14.0f, 9.5f, 14.0f));
        path.a();
        j0.e_2.a(builder, nodes, 0, "", fill, 1.0f, null, 1.0f, 1.0f, 0, 2, 1.0f, 14336);
        j0.g_2 built = builder.b();
        H1.q_2.e = built;
        return built;
    }

    public static j0.g_2 warningIcon() {
        j0.g_2 icon = app.ui.icon.AppIcons.lookupIcon("Warning");
        if (icon != null) return icon;
        j0.g_2 cached = V1.a_2.d;
        if (cached != null) return cached;
        j0.e_2 builder = new j0.e_2("Rounded.Warning", 24.0f, 24.0f, 24.0f, 24.0f, false, 96);
        int defaultFillType = j0.H_2.a;
        d0.B_2.Companion.getClass();
        long color = d0.B_2.b;
        d0.s0_2 fill = new d0.s0_2(color);
        d0.u0_2.Companion.getClass();
        d0.w0.Companion.getClass();
        K.g1_2 path = new K.g1_2(1);
        // Three groups of path calls each end with path.a(). They start from (4.47,21), (12,14)
        // and (13,18), and the steps of 2 after (13,18) keep the third group within x 11 to 13 and
        // y 16 to 18.
        path.f(4.47f, 21.0f);
        path.c(15.06f);
        path.b(1.54f, 0.0f, 2.5f, -1.67f, 1.73f, -3.0f);
        path.d(13.73f, 4.99f);
        path.b(-0.77f, -1.33f, -2.69f, -1.33f, -3.46f, 0.0f);
        path.d(2.74f, 18.0f);
        path.b(-0.77f, 1.33f, 0.19f, 3.0f, 1.73f, 3.0f);
        path.a();
        path.f(12.0f, 14.0f);
        path.b(-0.55f, 0.0f, -1.0f, -0.45f, -1.0f, -1.0f);
        path.h(-2.0f);
        path.b(0.0f, -0.55f, 0.45f, -1.0f, 1.0f, -1.0f);
        path.g(1.0f, 0.45f, 1.0f, 1.0f);
        path.h(2.0f);
        path.b(0.0f, 0.55f, -0.45f, 1.0f, -1.0f, 1.0f);
        path.a();
        path.f(13.0f, 18.0f);
        path.c(-2.0f);
        path.h(-2.0f);
        path.c(2.0f);
        path.h(2.0f);
        path.a();
        j0.e_2.a(builder, path.b, 0, "", fill, 1.0f, null, 1.0f, 1.0f, 0, 2, 1.0f, 14336);
        j0.g_2 built = builder.b();
        V1.a_2.d = built;
        return built;
    }

    public static j0.g_2 checkIcon() {
        j0.g_2 icon = app.ui.icon.AppIcons.lookupIcon("Check");
        if (icon != null) return icon;
        j0.g_2 cached = H1.q_2.d;
        if (cached != null) return cached;
        j0.e_2 builder = new j0.e_2("Rounded.Check", 24.0f, 24.0f, 24.0f, 24.0f, false, 96);
        int defaultFillType = j0.H_2.a;
        d0.B_2.Companion.getClass();
        long color = d0.B_2.b;
        d0.s0_2 fill = new d0.s0_2(color);
        d0.u0_2.Companion.getClass();
        d0.w0.Companion.getClass();
        K.g1_2 path = new K.g1_2(1);
        // The sequence begins and ends at (9,16.17), the vertex where the short and long strokes
        // meet. (20.29,7.71) is the far end of the long stroke.
        path.f(9.0f, 16.17f);
        path.d(5.53f, 12.7f);
        path.b(-0.39f, -0.39f, -1.02f, -0.39f, -1.41f, 0.0f);
        path.b(-0.39f, 0.39f, -0.39f, 1.02f, 0.0f, 1.41f);
        path.e(4.18f, 4.18f);
        path.b(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0.0f);
        path.d(20.29f, 7.71f);
        path.b(0.39f, -0.39f, 0.39f, -1.02f, 0.0f, -1.41f);
        path.b(-0.39f, -0.39f, -1.02f, -0.39f, -1.41f, 0.0f);
        path.d(9.0f, 16.17f);
        path.a();
        j0.e_2.a(builder, path.b, 0, "", fill, 1.0f, null, 1.0f, 1.0f, 0, 2, 1.0f, 14336);
        j0.g_2 built = builder.b();
        H1.q_2.d = built;
        return built;
    }

    /**
     * Of the thirty factory results built at class load, this is the only one kept. The others are
     * computed for a.a_2.T and then discarded.
     */
    public static final G1.r_2 ROUNDED_ICONS_CACHE;

    static {
        // These calls run once, in this order, when RoundedIcons is first initialized. Any work
        // they do happens then, even if no icon is requested.
        a.a_2.T(new DefaultValueFactory(7));
        a.a_2.T(new DefaultValueFactory(9));
        a.a_2.T(new DefaultValueFactory(21));
        a.a_2.T(new DefaultValueFactory(22));
        a.a_2.T(new DefaultValueFactory(23));
        a.a_2.T(new DefaultValueFactory(24));
        a.a_2.T(new DefaultValueFactory(25));
        a.a_2.T(new DefaultValueFactory(26));
        a.a_2.T(new DefaultValueFactory(27));
        a.a_2.T(new DefaultValueFactory(28));
        a.a_2.T(new DefaultValueFactory(18));
        a.a_2.T(new DefaultValueFactory(29));
        a.a_2.T(new LazyValueFactory(0));
        a.a_2.T(new LazyValueFactory(1));
        a.a_2.T(new LazyValueFactory(2));
        a.a_2.T(new LazyValueFactory(3));
        a.a_2.T(new LazyValueFactory(4));
        a.a_2.T(new LazyValueFactory(5));
        a.a_2.T(new LazyValueFactory(6));
        a.a_2.T(new DefaultValueFactory(8));
        a.a_2.T(new DefaultValueFactory(10));
        a.a_2.T(new DefaultValueFactory(11));
        a.a_2.T(new DefaultValueFactory(12));
        a.a_2.T(new DefaultValueFactory(13));
        a.a_2.T(new DefaultValueFactory(14));
        a.a_2.T(new DefaultValueFactory(15));
        ROUNDED_ICONS_CACHE = a.a_2.T(new DefaultValueFactory(16));
        a.a_2.T(new DefaultValueFactory(17));
        a.a_2.T(new DefaultValueFactory(19));
        a.a_2.T(new DefaultValueFactory(20));
    }

    /** Builds a 24x24 icon from path data, either filled or stroked, with an optional second stroked path. */
    public static j0.g_2 createIcon( String name, String pathData, boolean isFilled, boolean isAutoMirrored, float strokeWidth, String secondaryPath, int bitMask ) {
        // Bits 8, 0x10 and 0x20 of bitMask override the matching arguments. For example, bitMask
        // 0x18 forces mirror to false and the stroke to 2.0 but keeps secondaryPath. mirror only
        // chooses fillType 1 over 0 for a filled path, and the builder always receives false.
        boolean mirror = (bitMask & 8) != 0 ? false : isAutoMirrored;
        float stroke = (bitMask & 0x10) != 0 ? 2.0f : strokeWidth;
        String secondary = (bitMask & 0x20) != 0 ? null : secondaryPath;
        j0.e_2 iconBuilder = new j0.e_2(name, 24, 24, 24.0f, 24.0f, false, 224);

        // A filled icon gets a solid fill with no stroke. An outlined icon gets no fill and a
        // stroke in the same color, with width stroke and the two 1 arguments.
        if (isFilled) {
            List nodes = j0.H_2.a( pathData );
            int fillType = 0;
            if (mirror) {
                d0.g0_2.Companion.getClass();
                fillType = 1;
            } else {
                d0.g0_2.Companion.getClass();
            }
            d0.B_2.Companion.getClass();
            long color = d0.B_2.b;
            j0.e_2.a(iconBuilder, nodes, fillType, null, new d0.s0_2(color), 0.0f, null, 0.0f, 0.0f, 0, 0, 0.0f, 16372);
        } else {
            List nodes = j0.H_2.a( pathData );
            d0.B_2.Companion.getClass();
            long color = d0.B_2.b;
            d0.s0_2 border = new d0.s0_2(color);
            d0.u0_2.Companion.getClass();
            d0.w0.Companion.getClass();
            j0.e_2.a(iconBuilder, nodes, 0, null, null, 0.0f, border, 0.0f, stroke, 1, 1, 0.0f, 15454);
        }

        // The secondary path is always stroked with the same width, even when the main path is
        // filled.
        if (secondary != null) {
            List nodes = j0.H_2.a( secondary );
            d0.B_2.Companion.getClass();
            long color = d0.B_2.b;
            d0.s0_2 border = new d0.s0_2(color);
            d0.u0_2.Companion.getClass();
            d0.w0.Companion.getClass();
            j0.e_2.a(iconBuilder, nodes, 0, null, null, 0.0f, border, 0.0f, stroke, 1, 1, 0.0f, 15454);
        }

        return iconBuilder.b();
    }
}
