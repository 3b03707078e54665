/*
 * Composable body that hands a BlockedDomain's count, as a string, to H.I1_2.b along with style
 * values. When the change flags show nothing changed and the composer is skipping, it skips to the
 * group end and keeps the earlier output.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.runtime.Composer
import `fun`.harshit.keelvpn.data.BlockedDomain

class BlockedDomainLambda(private val domain: BlockedDomain) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) != 2 || !composer.skipping) {
            H.I1_2.b(
                this.domain.count.toString(),
                null, D1.S1.a().h,
                0L,
                null,
                null,
                null,
                0L,
                null, null, 0L,
                0,
                false, 0, 0,
                null,
                D1.V0_2.L().l.d(D1.V0_2.M()),
                composer,
                0, 0, 65530
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
