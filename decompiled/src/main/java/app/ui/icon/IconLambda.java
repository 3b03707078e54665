/*
 * Implements four three-argument composable behaviors, chosen by kind, around one captured object.
 * Kind 0 turns the incoming constraints into a width rounded down to a multiple of 8 and provides
 * it through WindowLayout.LocalMaxWidth around ConstrainedContentLambda. Kinds 1 and 2 simply
 * invoke the captured content. Kind 3 provides ShapeFill as 1 around ProvidedContentLambda. Every
 * other kind builds a modifier that remembers a focus flag and adds a border only while focused.
 * captured is cast differently per kind: it must be S.b_2 for kinds 0 to 3 and d0.q0_2 for the
 * rest.
 */
package app.ui.icon;

import androidx.compose.foundation.BorderModifierNodeElement;

public final class IconLambda implements T1.f_2 {
    public final int kind;

    // Captured / contextual state
    public final Object captured;

    public IconLambda(int kind, Object captured) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) { switch (kind) {
                case 0:
                {
                        s.u_2 dpScope = (s.u_2) p1;
                K.m_2 composer = (K.m_2) p2;
                int iIntValue = ((Number) p3).intValue();
                K.q_2 q_;
                // If bits 6 of p3 are clear, the code adds 4 when the composer reports dpScope
                // changed and 2 otherwise. Content is skipped only when bits 0x13 then equal 18
                // and q_.x() is true. For example, p3 = 16 with an unchanged scope gives 18, which
                // skips, while a changed scope gives 20, which recomposes.
                if ((((iIntValue & 6) == 0 ? iIntValue | (((K.q_2) composer).f(dpScope) ? 4 : 2) : iIntValue) & 0x13) == 18
                        && (q_ = (K.q_2) composer).x()) {
                    q_.L();
                } else {
                    // Provides the available width, rounded down to a multiple of 8.
                    K.A_2 maxWidthLocal = WindowLayout.LocalMaxWidth;
                    long constraints = dpScope.b;
                    float maxWidth;
                    // When P0.b_2.d reports a bounded width, the value from P0.b_2.h is converted
                    // through the scope's g0. Otherwise the width is treated as unlimited.
                    if (P0.b_2.d(constraints)) {
                        int h = P0.b_2.h(constraints);
                        maxWidth = dpScope.a.g0(h);
                    } else {
                        P0.g_2.Companion.getClass();
                        maxWidth = Float.POSITIVE_INFINITY;
                    }
                    // The int cast binds before the division: 203.7 becomes 203, then 25, then
                    // 200. An infinite width casts to Integer.MAX_VALUE and rounds to 2147483640.
                    K.d_2.a(maxWidthLocal.a((int) maxWidth / 8 * 8), S.h_2.c(-1319271991, new ConstrainedContentLambda((S.b_2) captured, 0, dpScope), composer), composer, 56);
                }
                return G1.H_2.a;
            }
            case 1:
            case 2:
            {
                        s.s_2 dpScope = (s.s_2) p1;
                K.m_2 composer = (K.m_2) p2;
                K.q_2 q_;
                // Here bits 0x11 must equal 16 and q_.x() must be true for the content to be
                // skipped. Unlike kind 0, the scope is never compared.
                if ((((Number) p3).intValue() & 0x11) == 16 && (q_ = (K.q_2) composer).x()) {
                    q_.L();
                } else {
                    // The content receives only the composer and flags of 0. The s.s_2 scope from
                    // p1 is not passed on.
                    Integer integer = 0;
                    ((S.b_2) captured).invoke(composer, integer);
                }
                return G1.H_2.a;
            }
            case 3:
            {
                        s.y_2 dpScope = (s.y_2) p1;
                K.m_2 composer = (K.m_2) p2;
                K.q_2 q_;
                if ((((Number) p3).intValue() & 0x11) == 16 && (q_ = (K.q_2) composer).x()) {
                    q_.L();
                } else {
                    // Unlike kind 0, this provides a constant rather than a measured value, so the
                    // content sees 1 regardless of its size.
                    K.d_2.a(AnimationSpecs.ShapeFill.a(1), S.h_2.c(1971034982, new ProvidedContentLambda((S.b_2) captured, 0), composer), composer, 56);
                }
                return G1.H_2.a;
            }
            default:
            {
                        W.o_2 oVar = (W.o_2) p1;
                K.m_2 composer = (K.m_2) p2;
                ((Number) p3).intValue();
                K.q_2 q_ = (K.q_2) composer;
                // Two composer groups open here, and the two p(false) calls close them: one after
                // the remembered values, one just before returning. B.l_2.e receives the key for
                // the second remembered slot.
                q_.Q(-74270857);
                q_.Q(520808966);
                Object focusedSlot = q_.G();
                K.m_2.Companion.getClass();
                K.a0_2 empty = K.l_2.b;
                // On the first composition the slot holds the empty marker, so a state starting at
                // false is created and stored with a0. Later compositions get the same state back,
                // so the focus flag survives recomposition.
                if (focusedSlot == empty) {
                    focusedSlot = K.d_2.I(Boolean.FALSE, K.a0_2.g);
                    q_.a0(focusedSlot);
                }
                K.i0_2 focused = (K.i0_2) focusedSlot;
                Object onFocusSlot = B.l_2.e(q_, false, 520810845);
                if (onFocusSlot == empty) {
                    // The callback is remembered in the same way, so the focus modifier keeps one
                    // FocusChangeLambda instance bound to this focused state.
                    onFocusSlot = new FocusChangeLambda(focused, 1);
                    q_.a0(onFocusSlot);
                }
                T1.c_2 onFocusChanged = (T1.c_2) onFocusSlot;
                q_.p(false);
                W.o_2 focusable = androidx.compose.ui.focus.a_2.b(oVar, onFocusChanged);
                // Focus outline drawn only while focused.
                W.o_2 border;
                // Reading the state here ties the border choice to focus changes. The border uses
                // BorderWidths.focus, the theme's focusBorderColor and the captured shape.
                if ((Boolean) focused.getValue()) {
                    W.l_2 companion = W.o_2.Companion;
                    float width = BorderWidths.focus;
                    long color = AppTheme.current().focusBorderColor;
                    d0.s0_2 brush = new d0.s0_2(color);
                    border = new BorderModifierNodeElement(width, brush, (d0.q0_2) captured);
                    companion.i(border);
                } else {
                    // When not focused, W.o_2.Companion is what gets appended, instead of a border
                    // element.
                    border = W.o_2.Companion;
                }
                // The focus modifier is applied first, and the border or companion value is
                // appended after it.
                W.o_2 result = focusable.i(border);
                q_.p(false);
                return result;
            }
        }
             }
}
