package ui

/**
 * A row of the slots' legend.
 */
data class SlotsLegendItem(val name: String, val description: String, val chance: String)
