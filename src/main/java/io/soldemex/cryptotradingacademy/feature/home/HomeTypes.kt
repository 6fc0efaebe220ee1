package io.soldemex.cryptotradingacademy.feature.home

/** The signed-in user as the home screen shows it. */
typealias PostUserRest = model.UserInfo

/** The user's avatar. */
typealias Address = models.Avatar

/**
 * The home screen reads the app's preferences under this name.
 */
typealias Preferences = preferences.Preferences

/** Seconds left until the next rewarded ad. */
typealias RewardedCoolDown = Long
