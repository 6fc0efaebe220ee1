package profilecontent

import android.os.Parcelable
import io.soldemex.cryptotradingacademy.feature.cfd.models.TradeBalance
import io.soldemex.cryptotradingacademy.feature.cfd.models.TradingStatistic
import kotlinx.parcelize.Parcelize
import model.UserInfo

/**
 * What the own profile screen shows; an unknown profile or balance is null.
 */
@Parcelize
data class ProfileContent(
    val profile: UserInfo?,
    val rank: Int,
    val balance: TradeBalance?,
    val statistic: TradingStatistic,
    val items: List<ProfileDetail>
) : Parcelable

/**
 * One detail of the profile, "Country: Germany".
 */
@Parcelize
data class ProfileDetail(val title: String, val value: String) : Parcelable
