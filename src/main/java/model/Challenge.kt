package model

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize

/**
 * A challenge of the academy: its level, the user's progress, and whether it is completed and
 * its bonus claimed.
 */
@Parcelize
data class Challenge(
    val id: String,
    val level: Int,
    val progress: Int,
    val isCompleted: Boolean,
    val isClaimed: Boolean,
    val details: Details
) : Parcelable {

    /**
     * What the challenge shows: texts, coin icon, price and the reward its bonus pays.
     */
    @Parcelize
    data class Details(
        val title: String,
        val description: String,
        val coinIcon: String,
        val price: BigDecimal?,
        val priceFormatted: String,
        val reward: BigDecimal?
    ) : Parcelable
}
