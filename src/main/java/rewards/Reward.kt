package rewards

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize
import model.Challenge

/**
 * A reward the user received, in coins, with its USD worth when that is to be shown.
 */
@Parcelize
data class Reward(val amount: BigDecimal, val showUsd: Boolean, val usdAmount: BigDecimal) : Parcelable

/**
 * The coins a challenge's bonus pays; none when the backend gives no reward.
 */
fun rewardAmount(challenge: Challenge): BigDecimal = challenge.details.reward ?: BigDecimal.ZERO
