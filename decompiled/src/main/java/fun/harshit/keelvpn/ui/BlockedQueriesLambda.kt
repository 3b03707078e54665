/*
 * Composable body with a receiver scope that passes today's query count from ServerStats, as text,
 * to D1.V0_2.A with the fixed label "Queries".
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.runtime.Composer
import `fun`.harshit.keelvpn.data.ServerStats

class BlockedQueriesLambda(private val stats: ServerStats) :
    Function3<s.s_2, Composer, Int, Unit> {
    override fun invoke(scope: s.s_2, composer: Composer, changed: Int) {
        // Mask 17 checks bits 0 and 4, and only a result of 16 while the composer is skipping
        // keeps the earlier output.
        if ((changed and 17) != 16 || !composer.skipping) {
            val stats = this.stats
            D1.V0_2.A(
                stats.queriesToday.toString(),
                "Queries",
                null,
                0L,
                D1.V0_2.L().g.d(D1.V0_2.M()),
                composer,
                48
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
