package legenditem

/**
 * A row of the lucky spin's legend.
 */
data class LegendItem(val title: String, val color: String, val chance: String)
