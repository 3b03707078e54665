/*
 * Builds one of an IconEntry's vectors on request, with index choosing the variant. Index 0 uses
 * the regular path, 1 the fill path, 2 the regular path flagged to auto-mirror, and any other
 * value the regular path turned 180 degrees. Each name is formed from "ph-", the icon name and,
 * after index 0, a variant suffix, so the variants of one glyph get distinct names. IconEntry
 * creates one factory per index and reads each result through its getValue().
 */
package app.ui.icon;

import java.util.ArrayList;
import java.util.List;

public final class IconVectorFactory implements T1.a_2 {
    public final int index;
    public final IconEntry icon;

    public IconVectorFactory(final IconEntry iconEntry, final int n) {
        this.index = n;
        this.icon = iconEntry;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0: {
                return IconEntry.buildImageVector("ph-".concat(this.icon.iconName), this.icon.regularPath, false);
            }
            case 1: {
                return IconEntry.buildImageVector(B.l_2.j("ph-", this.icon.iconName, "-fill"), this.icon.fillPath, false);
            }
            case 2: {
                return IconEntry.buildImageVector(B.l_2.j("ph-", this.icon.iconName, "-rtl"), this.icon.regularPath, true);
            }
            default: {
                // Regular path drawn inside a group rotated 180 degrees around the center
                float viewportWidth = 24;
                j0.e_2 builder = new j0.e_2(B.l_2.j("ph-", this.icon.iconName, "-180"), viewportWidth, 24, 256.0F, 256.0F, false, 224);
                // Follows the single-use rule stated in the message: a builder that has already
                // produced a vector throws here instead of being edited again.
                if (builder.k) {
                    Y0.i_2.P("ImageVector.Builder is single use, create a new instance to create a new ImageVector");
                    throw null;
                }
                // The pivot (128,128) is half of the 256 viewport, so a point at (40,100) ends at
                // (216,156). The group is pushed onto builder.i before the path is added, so that
                // the path is placed inside it.
                j0.d_2 groupBuilder = new j0.d_2("", 180.0F, 128.0F, 128.0F, 1.0F, 1.0F, 0.0F, 0.0F, H1.y_2.b, 512);
                ArrayList arrayList = builder.i;
                arrayList.add(groupBuilder);
                A.A_2 pathBuilder = new A.A_2(13);
                pathBuilder.v(icon.regularPath);
                List list = (ArrayList) pathBuilder.b;
                if (list == null) {
                    list = H1.y_2.b;
                }
                j0.e_2.a(builder, list, 0, null, new d0.s0_2(d0.B_2.b), 0.0F, null, 0.0F, 0.0F, 0, 0, 0.0F, 16374);
                if (builder.k) {
                    Y0.i_2.P("ImageVector.Builder is single use, create a new instance to create a new ImageVector");
                    throw null;
                }
                // Moves the finished group off the stack and into the children of the group below
                // it, copying its fields into a j0.G_2, before b() builds the vector.
                j0.d_2 child = (j0.d_2) arrayList.remove(arrayList.size() - 1);
                ((j0.d_2) arrayList.get(arrayList.size() - 1)).j.add(new j0.G_2(child.a, child.b, child.c, child.d, child.e, child.f, child.g, child.h, child.i, child.j));
                return builder.b();
            }
        }
    }
}
