/*
 * Plain row models that the profile list is built from.
 */
package profileitems

import profilecontent.ProfileDetail

/**
 * The profile list's rows.
 */
class ProfileBadgeItem

/**
 * createProfile passes a null rank for another user's header.
 */
data class ProfileHeaderItem(val name: String, val avatarUrl: String?, val rank: Int?, val level: Int, val isOwn: Boolean)

data class ProfileBalanceItem(val total: String, val available: String)

/**
 * Both texts arrive already formatted by ProfileModelsFactory.createStatistics.
 */
data class ProfileStatisticsItem(val pnl: String, val profitable: String)

data class ProfileDetailsItem(val items: List<ProfileDetail>, val isOwn: Boolean)
