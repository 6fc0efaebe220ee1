/*
 * Builds the profile list's rows from user data. The header and details rows take their arguments
 * unchanged, while the statistics row formats values into text. createProfile combines a header
 * with an optional badge for another user.
 */
package profilemodels

import formatting.formatPercent
import formatting.formatUsd
import io.soldemex.cryptotradingacademy.feature.cfd.models.TradingStatistic
import model.UserInfo
import profilecontent.ProfileDetail
import profileitems.ProfileBadgeItem
import profileitems.ProfileDetailsItem
import profileitems.ProfileHeaderItem
import profileitems.ProfileStatisticsItem
import userformat.displayName

/**
 * Makes the rows of the profile screens.
 */
class ProfileModelsFactory {

    /**
     * Copies the arguments into the row as given; any display name must already be resolved.
     */
    fun createHeader(name: String, avatarUrl: String?, rank: Int?, level: Int, isOwn: Boolean) =
        ProfileHeaderItem(name, avatarUrl, rank, level, isOwn)

    /**
     * Formats the total pnl as USD and the share of profitable deals as a percent.
     */
    fun createStatistics(statistic: TradingStatistic) =
        ProfileStatisticsItem(formatUsd(statistic.totalPnl, false), formatPercent(statistic.percentProfitableDeals))

    /**
     * Wraps the list unchanged; its order is the order the details show in.
     */
    fun createItems(items: List<ProfileDetail>, isOwn: Boolean) = ProfileDetailsItem(items, isOwn)

    /**
     * Another user's profile: the header, then the badge when the user has one.
     */
    fun createProfile(user: UserInfo): List<Any> = listOfNotNull(
        createHeader(user.displayName(), user.avatarUrl, null, user.level, false),
        ProfileBadgeItem().takeIf { user.hasBadge }
    )
}
