/*
 * Composable body that makes one D1.V0_2.e call per profile, in list order, passing the profile's
 * name, whether it matches active, and a click lambda. Each click lambda is remembered in its own
 * replace group and calls onSelect with that profile's name. It is rebuilt only when onSelect or
 * the profile instance changes. An empty list emits nothing.
 */
package `fun`.harshit.keelvpn.ui

import androidx.compose.runtime.Composer
import `fun`.harshit.keelvpn.data.Profile

class ProfileItemsLambda(
    private val profiles: List<Profile>,
    private val active: String,
    private val onSelect: (String) -> Unit
) : Function3<s.a0_2, Composer, Int, Unit> {
    override fun invoke(scope: s.a0_2, composer: Composer, changed: Int) {
        if ((changed and 17) != 16 || !composer.skipping) {
            for (profile in this.profiles) {
                val name = profile.name
                // Matching is by name: with profiles home and work and active set to work, only
                // work is selected, and two profiles sharing active's name would both be selected.
                val selected = profile.name == this.active
                composer.startReplaceGroup(-1914552983)
                val selectChanged = composer.changed(this.onSelect)
                val onSelect = this.onSelect
                val profileChanged = composer.changedInstance(profile)
                var next = composer.rememberedValue()
                if (selectChanged or profileChanged || next == Composer.Empty) {
                    val rememberedValue: () -> Unit = { callProfileSelect(onSelect, profile) }
                    composer.updateRememberedValue(rememberedValue)
                    next = rememberedValue
                }
                composer.endReplaceGroup()
                D1.V0_2.e(
                    name,
                    selected,
                    next as () -> Unit,
                    null,
                    null,
                    null,
                    false,
                    null,
                    composer,
                    0,
                    248
                )
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    companion object {
        private fun callProfileSelect(onSelect: (String) -> Unit, profile: Profile) {
            onSelect(profile.name)
        }
    }
}
