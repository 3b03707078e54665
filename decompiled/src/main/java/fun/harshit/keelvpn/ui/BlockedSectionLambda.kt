/*
 * Emits one layout node and fills it with three children built from the same stats and share:
 * today's blocked count labelled "Blocked", the share passed to D1.V0_2.u, and the share as
 * percentText followed by "of queries". The node is set up by hand: it is created or reused, given
 * its measure policy, local map, key hash and modifier, and closed by endNode after the children.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import `fun`.harshit.keelvpn.data.ServerStats
import `fun`.harshit.keelvpn.data.StatsMath

class BlockedSectionLambda(private val stats: ServerStats, private val share: Float) :
    Function3<s.s_2, Composer, Int, Unit> {
    override fun invoke(scope: s.s_2, composer: Composer, changed: Int) {
        if ((changed and 17) != 16 || !composer.skipping) {
            val spacing = s.l_2.g(D1.n_2.c())
            val stats = this.stats
            val share = this.share
            val modifier = Modifier
            // Column layout node, emitted inline
            val measurePolicy = s.v_2.a(spacing, W.b_2.n, composer, 0)
            val keyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap
            val materialized = W.a_2.d(composer, modifier)
            val factory = u0.i_2.b
            composer.startReusableNode()
            // On first composition a new node is made from factory, and on recomposition the
            // existing node is reused, so the setters below run in both cases.
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            K.d_2.P(composer, u0.i_2.e, measurePolicy)
            K.d_2.P(composer, u0.i_2.d, localMap)
            val setKeyHash = u0.i_2.f
            // The key hash is written only when inserting or when the remembered value differs
            // from it, so an unchanged node is left alone.
            if (composer.inserting || composer.rememberedValue() != keyHash) {
                B.l_2.r(keyHash, composer as K.q_2, keyHash, setKeyHash)
            }
            K.d_2.P(composer, u0.i_2.c, materialized)
            D1.V0_2.A(
                stats.blockedToday.toString(),
                "Blocked",
                null,
                0L,
                D1.V0_2.L().g.d(D1.V0_2.M()),
                composer,
                48
            )
            // The same share feeds both this call and the percentage text, so the two always
            // agree.
            D1.V0_2.u(
                share,
                androidx.compose.foundation.layout.c_2.b(modifier, 1.0f),
                0L,
                D1.n_2.e(),
                composer,
                48
            )
            H.I1_2.b(
                "${StatsMath.percentText(share)} of queries",
                null,
                D1.S1.a().h,
                0L,
                null,
                null,
                null,
                0L,
                null, null, 0L,
                2,
                false, 1,
                0, null,
                D1.V0_2.L().m.d(D1.V0_2.M()),
                composer,
                0, 3120, 55290
            )
            composer.endNode()
        } else {
            composer.skipToGroupEnd()
        }
    }
}
