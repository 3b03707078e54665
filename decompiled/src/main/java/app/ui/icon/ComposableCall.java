/*
 * Stores the arguments of one ShapeBoxKt.drawShapeBox call and replays them each time it is
 * invoked with a composer, so the box can be redrawn without the caller keeping those values.
 */
package app.ui.icon;

public final class ComposableCall implements T1.e_2 {
    public final S.b_2 primaryColor;
    public final S.b_2 secondaryColor;
    public final W.o_2 shapeModifier;
    public final float scale;
    public final int changedFlags;

    public ComposableCall(final S.b_2 brush, final S.b_2 brush2, final W.o_2 modifier, final float n, final int n2) {
        this.primaryColor = brush;
        this.secondaryColor = brush2;
        this.shapeModifier = modifier;
        this.scale = n;
        this.changedFlags = n2;
    }

    @Override
    public final Object invoke(Object o, final Object o2) {
        K.m_2 composer = (K.m_2) o;
        ((Integer) o2).getClass();
        // The low bit is forced on in the stored flags before they pass through K.d_2.T. The
        // second argument has no other use here, though the getClass call throws if it is null.
        int updateChangedFlags = K.d_2.T(this.changedFlags | 1);
        ShapeBoxKt.drawShapeBox(this.primaryColor, this.secondaryColor, this.shapeModifier, this.scale, composer, updateChangedFlags);
        return G1.H_2.a;
    }
}
