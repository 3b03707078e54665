/*
 * Collects one-line static wrappers around platform calls on RenderNode, View and SSLSockets. Most
 * members set a single RenderNode property, and three of them create new nodes that differ only in
 * their debug name. The wrapped RenderNode, SSLSockets and View.setForceDarkAllowed APIs exist
 * from API level 29, so these members must only run on devices at that level or above.
 */
package g0;

import android.graphics.RenderNode;
import android.net.ssl.SSLSockets;
import android.view.View;

import javax.net.ssl.SSLSocket;

public abstract class j_2 {
    public static void A(RenderNode renderNode, float translationX) {
        renderNode.setTranslationX(translationX);
    }

    public static void B(RenderNode renderNode, float rotationY) {
        renderNode.setRotationY(rotationY);
    }

    public static void C(RenderNode renderNode, float rotationZ) {
        renderNode.setRotationZ(rotationZ);
    }

    public static void D(RenderNode renderNode, float translationY) {
        renderNode.setTranslationY(translationY);
    }

    /**
     * The string is the node's debug name and only labels it in tooling; r and v differ from this
     * method only in that name.
     */
    public static RenderNode c() {
        return new RenderNode("graphicsLayer");
    }

    public static void f(RenderNode renderNode) {
        renderNode.setHasOverlappingRendering(false);
    }

    public static void g(RenderNode renderNode, float rotationX) {
        renderNode.setRotationX(rotationX);
    }

    public static void h(RenderNode renderNode, int color) {
        renderNode.setAmbientShadowColor(color);
    }

    /**
     * Places the node with its top-left corner at the origin, so right and bottom are also its
     * width and height; for example, 100 and 50 give the rectangle 0, 0, 100, 50.
     */
    public static void i(RenderNode renderNode, int right, int bottom) {
        renderNode.setPosition(0, 0, right, bottom);
    }

    public static void j(RenderNode renderNode, int left, int top, int right, int bottom) {
        renderNode.setPosition(left, top, right, bottom);
    }

    public static void k(RenderNode renderNode, boolean clipToBounds) {
        renderNode.setClipToBounds(clipToBounds);
    }

    public static void l(View view) {
        view.setForceDarkAllowed(false);
    }

    /**
     * Turns on TLS session tickets for this socket, so later handshakes can resume an earlier
     * session.
     */
    public static void o(SSLSocket socket) {
        SSLSockets.setUseSessionTickets(socket, true);
    }

    public static RenderNode r() {
        return new RenderNode("AndroidEdgeEffectOverscrollEffect");
    }

    public static void s(RenderNode renderNode) {
        renderNode.resetPivot();
    }

    public static void t(RenderNode renderNode, float pivotX) {
        renderNode.setPivotX(pivotX);
    }

    public static void u(RenderNode renderNode, int color) {
        renderNode.setSpotShadowColor(color);
    }

    public static RenderNode v() {
        return new RenderNode("Compose");
    }

    /**
     * Has the same effect as calling k with false.
     */
    public static void w(RenderNode renderNode) {
        renderNode.setClipToBounds(false);
    }

    public static void x(RenderNode renderNode, float pivotY) {
        renderNode.setPivotY(pivotY);
    }

    public static void z(RenderNode renderNode, float distance) {
        renderNode.setCameraDistance(distance);
    }
}
