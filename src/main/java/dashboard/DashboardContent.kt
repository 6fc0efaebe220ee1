package dashboard

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize
import model.Challenge
import model.UserInfo
import portfolio.Portfolio

/**
 * What the dashboard shows: the user, the balance, the portfolio, the bonus info and the
 * challenges; an unknown part is null.
 */
@Parcelize
data class DashboardContent(
    val user: UserInfo?,
    val balance: Number,
    val portfolio: Portfolio?,
    val bonusInfo: BonusInfo?,
    val challenges: List<Challenge>?
) : Parcelable {

    /**
     * This content with the user and balance of a (user info, balance) pair.
     */
    fun with(pair: Pair<Any, Any>) = copy(user = pair.first as UserInfo, balance = pair.second as BigDecimal)
}

/**
 * The user's bonuses; dailyBonus is today's.
 */
@Parcelize
data class BonusInfo(val dailyBonus: DailyBonus?) : Parcelable {
    /**
     * Nested as BonusInfo.DailyBonus, a different type from dailybonus.DailyBonus; it holds only
     * whether today's bonus is available, and is Parcelable so the content can be saved.
     */
    @Parcelize
    data class DailyBonus(val isAvailable: Boolean) : Parcelable
}
