package ratingdata

import java.math.BigDecimal

/**
 * A page of a rating.
 */
data class RatingList(val entries: List<RatingEntry> = emptyList())

/**
 * A user's place in a rating and the value that placed them there.
 */
data class RatingEntry(val userId: String, val name: String, val place: Int, val value: BigDecimal)
