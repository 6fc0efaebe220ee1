package spin

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize

/**
 * A category of the wheel's rewards as the legend shows it: title, colour and chance (a
 * fraction).
 */
@Parcelize
data class LuckySpinCategory(val title: String, val color: String, val chance: BigDecimal?) : Parcelable

/**
 * A sector of the wheel: the reward it gives and the probability of its category.
 */
data class LuckySpinSector(val reward: Reward, val category: Category) {

    /**
     * name may be null, while id and icon are always present.
     */
    data class Reward(val id: String, val name: String?, val icon: String)

    /**
     * Sectors of the same category carry the same probability.
     */
    data class Category(val probability: BigDecimal)
}
