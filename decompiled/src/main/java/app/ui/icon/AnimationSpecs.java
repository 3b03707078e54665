/*
 * Supplies shared visual and motion helpers for the icon UI. withBorder picks an outline or a
 * shadow from the theme, and getFontScale reads the font scale from the Android Configuration
 * composition local. The four spec builders return n.e_2.i() whenever
 * MotionSettings.reduceMotion() is true and a timed spec otherwise. That setting is checked on
 * every call, so a spec that is kept and reused does not follow later changes to it.
 */
package app.ui.icon;

import android.content.res.Configuration;

import androidx.compose.foundation.BorderModifierNodeElement;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

public abstract class AnimationSpecs {
    // High contrast draws an outline, otherwise a soft shadow.
    public static final W.o_2 withBorder(W.o_2 modifier, x.d_2 shape) {
        // Both branches reuse the caller's shape, so the outline and the shadow follow the same
        // contour. The shadow branch passes 8 and two colors made from d0.B_2.b at alpha 0.1 and
        // 0.14.
        return AppTheme.current().highContrast ? modifier.i(new BorderModifierNodeElement(BorderWidths.thin, new d0.s0_2(AppTheme.current().borderColor), shape)) : X0.f_2.T(modifier, 8, shape, false, d0.B_2.b(d0.B_2.b, 0.1f), d0.B_2.b(d0.B_2.b, 0.14f));
    }

    public static final float getFontScale(K.m_2 composer) {
        K.q_2 q_ = (K.q_2) composer;
        // The Q(key) and p(false) pair brackets the composition-local read in its own composer
        // group, and the pair must stay balanced on every return path.
        q_.Q(1777982177);
        float fontScale = ((Configuration) q_.k(AndroidCompositionLocals_androidKt.a)).fontScale;
        q_.p(false);
        return fontScale;
    }

    public static final n.D slowSpinSpec() {
        n.A_2 easing = Motion.standardEasing;
        // The only differences from fastSpinSpec are 200 instead of 120 and DefaultSpec instead of
        // n.F.b as the third argument.
        return MotionSettings.reduceMotion() ? n.e_2.i() : n.e_2.k(200, 0, AnimationSpecs.DefaultSpec, 2);
    }

    public static final n.D fastSpinSpec() {
        n.A_2 easing = Motion.standardEasing;
        return MotionSettings.reduceMotion() ? n.e_2.i() : n.e_2.k(120, 0, n.F.b, 2);
    }

    public static final n.G_2 loopSpec() {
        n.A_2 easing = Motion.standardEasing;
        // loopSpec and pulseSpec differ only in their first two arguments: (1.0, 1500) here and
        // (0.85, 440) in pulseSpec.
        return MotionSettings.reduceMotion() ? n.e_2.i() : n.e_2.j(1.0f, 1500.0f, null, 4);
    }

    /**
     * This field is declared after slowSpinSpec, but static fields are initialized when the class
     * loads, before any method can run. slowSpinSpec therefore never sees null here.
     */
    public static final n.A_2 DefaultSpec = new n.A_2(0.25f, 0.1f, 0.25f, 1.0f);
    public static final n.G_2 pulseSpec() {
        n.A_2 easing = Motion.standardEasing;
        return MotionSettings.reduceMotion() ? n.e_2.i() : n.e_2.j(0.85f, 440.0f, null, 4);
    }

    /**
     * IconLambda kind 3 provides this local with the value 1 around its content. K.a0_2.g is also
     * the policy that IconLambda gives to its focus state.
     */
    public static final K.A_2 ShapeFill = new K.A_2(K.a0_2.g, new DefaultValueFactory(2));
}
