/*
 * Asks the child for a preferred value with an unbounded argument, measures it with bounds derived
 * from that value, then reports a width bounded again by the incoming constraints together with
 * the child's own measured height.
 */
package app.ui.icon;

// Measures the content at its intrinsic size and coerces the result into the constraints.
public final class SizedContentMeasure implements T1.f_2 {
    @Override
    public final Object invoke(Object receiver, Object measurable, Object constraints) {
        s0.N_2 scope = (s0.N_2) receiver;
        s0.K_2 measurable2 = (s0.K_2) measurable;
        long constraints2 = ((P0.b_2) constraints).a_3;
        int preferred = measurable2.W(Integer.MAX_VALUE);
        // The target is raised to at least P0.b_2.h only when P0.b_2.d holds. Otherwise the
        // child's preferred value is used as is.
        int topTarget = P0.b_2.d(constraints2) ? Math.max(preferred, P0.b_2.h(constraints2)) : preferred;
        s0.V_2 p = measurable2.a(P0.b_2.a(constraints2, Math.min(P0.b_2.j(constraints2), topTarget), topTarget, 0, 0, 12));
        // Taking the max of j and h keeps the upper bound from falling below the lower one.
        int width = X0.f_2.q(p.b, P0.b_2.j(constraints2), Math.max(P0.b_2.j(constraints2), P0.b_2.h(constraints2)));
        return scope.R(width, p.c, H1.z_2.b, new PlaceAction(2, p));
    }
}
