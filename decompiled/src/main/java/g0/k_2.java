/*
 * Provides a drawing layer backed by one platform RenderNode. L records drawing commands into the
 * node and C draws the recorded node onto a canvas. The setters push transform, shadow and
 * clipping values into the node and also keep a copy in fields, so the getters return these
 * without asking the node. Clipping depends on two inputs, the clip flag set through J and whether
 * A supplied an outline, and f combines them. v sets the position and the size that L later hands
 * to the draw context, so v should run before recording.
 */
package g0;

import A.J_2;

import D1.R1;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.RecordingCanvas;
import android.graphics.RenderNode;
import android.os.Build;

import d0.B_2;
import d0.C0_2;
import d0.k0_2;
import d0.w_2;

public final class k_2 implements g_2 {
    /**
     * Matrix reused by s, allocated on first use.
     */
    public Matrix e;
    /**
     * True while the last outline passed to A was non-null.
     */
    public boolean f;
    public float k;
    public float l;
    public float m;
    public float p;
    public float q;
    public float r;
    /**
     * Clip flag as last requested through J.
     */
    public boolean t;
    /**
     * Bounds clipping last pushed to the node. It starts false to match the j_2.w call in the
     * constructor, so f only calls the node when the value changes.
     */
    public boolean u;
    /**
     * Outline clipping last pushed to the node; it also starts false.
     */
    public boolean v;
    public final w_2 a;
    public final f0.b_2 b;
    public final RenderNode c;
    /**
     * Value derived from the size in the last v call by V1.a_2.K. It stays 0 until v runs, and L
     * hands it to the draw context as it is.
     */
    public long d;
    public float g;
    /**
     * Fixed at 3 and read by p.
     */
    public final int h;
    public float i;
    public float j;
    /**
     * n holds the ambient shadow color and o the spot shadow color, each as the long given to y
     * and q; both start at B_2.b.
     */
    public long n;
    public long o;
    public float s;
    /**
     * Strategy last requested through p. It is kept even when p applies strategy 1 to the node
     * instead.
     */
    public int w;

    /**
     * Starts with bounds clipping off and configures the node through h with strategy 0, which
     * takes h's last branch; g, i and j start at 1 and the camera distance at 8.
     */
    public k_2() {
        w_2 canvasHolder = new w_2();
        f0.b_2 drawScope = new f0.b_2();
        this.a = canvasHolder;
        this.b = drawScope;
        this.c = j_2.c();
        this.d = 0L;
        j_2.w(this.c);
        h(this.c, 0);
        this.g = 1.0F;
        this.h = 3;
        this.i = 1.0F;
        this.j = 1.0F;
        this.o = this.n = B_2.b;
        this.s = 8.0F;
        this.w = 0;
    }

    /**
     * Strategies 1 and 2 each have their own branch; any other value, 0 included, takes the last
     * branch. Branch 2 is the one that calls j_2.f, which turns off overlapping rendering.
     */
    public static void h(RenderNode renderNode, int strategy) {
        if (b_2.a(strategy, 1)) {
            C0_2.r(renderNode);
            C0_2.w(renderNode);
        } else if (b_2.a(strategy, 2)) {
            C0_2.A(renderNode);
            j_2.f(renderNode);
        } else {
            C0_2.A(renderNode);
            C0_2.w(renderNode);
        }
    }

    /**
     * Records whether an outline is present before calling f, so clipping switches between bounds
     * and outline as soon as an outline is set or removed.
     */
    @Override
    public final void A(Outline outline, long size) {
        C0_2.j(this.c, outline);
        this.f = outline != null;
        f();
    }

    @Override
    public final float B() {
        return this.j;
    }

    /**
     * Draws whatever L last recorded; d0.d_2.a provides the platform canvas that receives the
     * node.
     */
    @Override
    public final void C(d0.v_2 canvas) {
        d0.d_2.a(canvas).drawRenderNode(this.c);
    }

    @Override
    public final float D() {
        return this.s;
    }

    @Override
    public final float E() {
        return this.r;
    }

    @Override
    public final int F() {
        return this.h;
    }

    /**
     * When Y0.i_2.D holds for the packed pivot, the node's explicit pivot is reset, which puts it
     * back at the node's center. Otherwise the components read by c0.e_2.d and c0.e_2.e become
     * pivotX and pivotY.
     */
    @Override
    public final void G(long pivot) {
        if (Y0.i_2.D(pivot)) {
            j_2.s(this.c);
        } else {
            j_2.t(this.c, c0.e_2.d(pivot));
            j_2.x(this.c, c0.e_2.e(pivot));
        }
    }

    @Override
    public final long H() {
        return this.n;
    }

    @Override
    public final float I() {
        return this.k;
    }

    @Override
    public final void J(boolean clip) {
        this.t = clip;
        f();
    }

    @Override
    public final int K() {
        return this.w;
    }

    /**
     * The holder's platform canvas is swapped for the recording canvas. The draw context then
     * receives the density, layout direction, graphicsScope, the size in d and that canvas, and
     * drawBlock draws into it.
     */
    @Override
    public final void L(P0.c_2 density, P0.r_2 layoutDirection, e_2 graphicsScope, J_2 drawBlock) {
        f0.b_2 drawScope = this.b;
        RecordingCanvas recordingCanvas = this.c.beginRecording();
        try {
            w_2 canvasHolder = this.a;
            d0.c_2 androidCanvas = canvasHolder.a;
            Canvas previousCanvas = androidCanvas.a;
            androidCanvas.a = recordingCanvas;
            R1 drawContext = drawScope.c;
            drawContext.w(density);
            drawContext.y(layoutDirection);
            drawContext.b = graphicsScope;
            drawContext.z(this.d);
            drawContext.v(androidCanvas);
            drawBlock.invoke(drawScope);
            // Puts the earlier canvas back into the shared holder once drawing is done.
            canvasHolder.a.a = previousCanvas;
        } finally {
            this.c.endRecording();
        }
    }

    @Override
    public final float M() {
        return this.p;
    }

    @Override
    public final float a() {
        return this.g;
    }

    @Override
    public final void b(float rotationY) {
        this.q = rotationY;
        j_2.B(this.c, rotationY);
    }

    @Override
    public final void c(float translationX) {
        this.k = translationX;
        j_2.A(this.c, translationX);
    }

    @Override
    public final void d(float value) {
        this.g = value;
        C0_2.s(this.c, value);
    }

    @Override
    public final void e(float value) {
        this.j = value;
        C0_2.h(this.c, value);
    }

    // clips to the bounds only while no outline is set
    public final void f() {
        // Clip on without an outline clips to the bounds, clip on with an outline clips to the
        // outline, and clip off turns both off. For example, t true and f false give bounds true
        // and outline false; setting an outline then flips both.
        boolean clip = this.t;
        boolean clipWithOutline = false;
        boolean clipToBounds;
        if (clip && !this.f) {
            clipToBounds = true;
        } else {
            clipToBounds = false;
        }
        if (clip && this.f) {
            clipWithOutline = true;
        }
        // The node is only called when one of the two results differs from what was last pushed.
        if (clipToBounds != this.u) {
            this.u = clipToBounds;
            j_2.k(this.c, clipToBounds);
        }
        if (clipWithOutline != this.v) {
            this.v = clipWithOutline;
            C0_2.k(this.c, clipWithOutline);
        }
    }

    @Override
    public final void g() {
        // Does nothing below API level 31; from 31 on, it calls t_2.a.a with the node and null.
        if (Build.VERSION.SDK_INT >= 31) {
            t_2.a.a(this.c, null);
        }
    }

    @Override
    public final void i(float rotationZ) {
        this.r = rotationZ;
        j_2.C(this.c, rotationZ);
    }

    @Override
    public final void j(float translationY) {
        this.l = translationY;
        j_2.D(this.c, translationY);
    }

    @Override
    public final void k(float cameraDistance) {
        this.s = cameraDistance;
        j_2.z(this.c, cameraDistance);
    }

    @Override
    public final boolean l() {
        // True once L has recorded into the node, and false again after o discards the recording.
        return this.c.hasDisplayList();
    }

    @Override
    public final void m(float value) {
        this.i = value;
        C0_2.x(this.c, value);
    }

    @Override
    public final void n(float rotationX) {
        this.p = rotationX;
        j_2.g(this.c, rotationX);
    }

    @Override
    public final void o() {
        this.c.discardDisplayList();
    }

    @Override
    public final void p(int strategy) {
        this.w = strategy;
        // Strategy 1 is applied as it is. Any other strategy is applied only when d0.o_2.a(h, 3)
        // holds; otherwise the node falls back to strategy 1. For example, p(2) stores 2 in w,
        // then passes 2 to h if that check holds and 1 if it does not.
        if (!b_2.a(strategy, 1)) {
            if (d0.o_2.a(this.h, 3)) {
                h(this.c, this.w);
                return;
            }
        }
        h(this.c, 1);
    }

    @Override
    public final void q(long color) {
        this.o = color;
        // k0_2.x turns the long color into the int the node takes, while the field keeps the long
        // that x returns.
        j_2.u(this.c, k0_2.x(color));
    }

    @Override
    public final float r() {
        return this.i;
    }

    @Override
    public final Matrix s() {
        // Returns the same Matrix object on every call, overwritten with the node's current
        // transform, so a caller must copy it to keep a value across calls.
        Matrix matrix = this.e;
        if (matrix == null) {
            matrix = new Matrix();
            this.e = matrix;
        }
        this.c.getMatrix(matrix);
        return matrix;
    }

    @Override
    public final void t(float value) {
        this.m = value;
        C0_2.B(this.c, value);
    }

    @Override
    public final float u() {
        return this.l;
    }

    // size packs the width into the high and the height into the low 32 bits
    @Override
    public final void v(int x, int y, long size) {
        // Right and bottom are the offsets plus the size: x 10, y 20 and a size of width 100,
        // height 50 give the rectangle 10, 20, 110, 70.
        j_2.j(this.c, x, y, (int) (size >> 32) + x, (int) (0xffffffffL & size) + y);
        // Stored for L, which hands it to the draw context on the next recording.
        this.d = V1.a_2.K(size);
    }

    @Override
    public final float w() {
        return this.q;
    }

    @Override
    public final long x() {
        return this.o;
    }

    @Override
    public final void y(long color) {
        this.n = color;
        j_2.h(this.c, k0_2.x(color));
    }

    @Override
    public final float z() {
        return this.m;
    }
}
