/*
 * Turns rating entries into list rows, formatting each value as an amount.
 */
package ratingui

import formatting.formatAmount
import ratingdata.RatingEntry
import ratingitems.RatingItem

/**
 * Makes the rating list's rows.
 */
class RatingCalculator {
    /**
     * Place and name are copied across; the caller decides which row is last.
     */
    fun createItem(entry: RatingEntry, isLast: Boolean) =
        RatingItem(entry.place, entry.name, formatAmount(entry.value, true), isLast)
}
