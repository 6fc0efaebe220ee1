package listitems

/**
 * The rows of the tournament screen's header and portfolio; icon and color are resource ids.
 */
data class InfoHeaderItem(
    val title: String,
    val subtitle: String,
    val place: String,
    val rulesTitle: String,
    val isLoading: Boolean,
    val icon: Int
)

/**
 * The texts come already formatted; color is a resource id, not a colour value.
 */
data class PositionItem(
    val symbolCode: String,
    val name: String,
    val ticker: String,
    val volumeUsd: String,
    val amount: String,
    val lots: String,
    val pnl: String,
    val color: Int
)

data class PositionsSectionItem(val title: String, val items: List<PositionItem>, val isLoading: Boolean)
