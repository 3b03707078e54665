/*
 * Keeps one glyph's name and its regular and fill path strings, plus four vectors built from them
 * by IconVectorFactory with indexes 0 to 3 and read back through getValue(). buildImageVector is
 * the shared step that turns a single path string into a vector.
 */
package app.ui.icon;

import java.util.ArrayList;
import java.util.List;

public final class IconEntry {
    public final String iconName;
    public final String regularPath;
    public final String fillPath;

    public final G1.r_2 regularIcon;
    public final G1.r_2 filledIcon;
    public final G1.r_2 regularRtlIcon;
    public final G1.r_2 rtlIcon180;

    /**
     * The path fields are assigned before the factories are created, so each factory sees them set
     * however a.a_2.T invokes it.
     */
    public IconEntry(final String iconName, final String regularPath, final String fillPath) {
        this.iconName = iconName;
        this.regularPath = regularPath;
        this.fillPath = fillPath;
        this.regularIcon = a.a_2.T(new IconVectorFactory(this, 0));
        this.filledIcon = a.a_2.T(new IconVectorFactory(this, 1));
        this.regularRtlIcon = a.a_2.T(new IconVectorFactory(this, 2));
        this.rtlIcon180 = a.a_2.T(new IconVectorFactory(this, 3));
    }

    public final j0.g_2 getRegular() {
        return (j0.g_2) this.regularIcon.getValue();
    }

    public final j0.g_2 getFilled() {
        return (j0.g_2) this.filledIcon.getValue();
    }

    /**
     * Path coordinates live in a 256 by 256 viewport scaled to a 24 by 24 default size, so a
     * coordinate of 128 lands at 12. A null parse result falls back to H1.y_2.b, and the parsed
     * nodes are added to the builder as one path.
     */
    public static j0.g_2 buildImageVector(final String name, final String pathData, final boolean autoMirror) {
        float n = 24;
        j0.e_2 builder = new j0.e_2(name, n, n, 256.0f, 256.0f, autoMirror, 96);
        A.A_2 pathBuilder = new A.A_2(13);
        pathBuilder.v(pathData);
        List nodes = (ArrayList) pathBuilder.b;
        if (nodes == null) {
            nodes = H1.y_2.b;
        }
        j0.e_2.a(builder, nodes, 0, null, new d0.s0_2(d0.B_2.b), 0.0F, null, 0.0F, 0.0F, 0, 0, 0.0F, 16374);
        return builder.b();
    }
}
