package ratingitems

import androidx.annotation.StringRes

/**
 * The rating list's header: what the rating counts.
 */
data class RatingHeaderItem(@StringRes val title: Int)

/**
 * A row of the rating list; the last row is drawn as such.
 */
data class RatingItem(val place: Int, val name: String, val value: String, val isLast: Boolean)
