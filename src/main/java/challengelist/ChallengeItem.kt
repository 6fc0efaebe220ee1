package challengelist

import java.math.BigDecimal

/**
 * A row of the challenge list.
 */
data class ChallengeItem(
    val id: String,
    val coinIcon: String,
    val reward: String,
    val level: Int,
    val description: String,
    val price: BigDecimal?,
    val priceFormatted: String,
    val isCompleted: Boolean,
    val title: String,
    val progress: Int
)
