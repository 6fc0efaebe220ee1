package io.soldemex.cryptotradingacademy.feature.profile.other

import model.UserInfo

/**
 * What another user's profile screen shows: the user's info.
 */
data class ScreenContent(val userInfo: UserInfo)
