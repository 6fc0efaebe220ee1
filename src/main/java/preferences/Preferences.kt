package preferences

/**
 * What the app remembers between starts.
 */
data class Preferences(
    var showTutorial: Boolean = true,
    var isTutorialFirstAvailable: Boolean = true,
    var loadPreferencesOnStart: Boolean = false,
    var incomePerMinuteShown: Boolean = false,
    var isConsentAgreed: Boolean = false,
    var tournamentId: String? = null,
    var lastAdWatchedTime: Long = 0L,
    var lastRewardedAdTime: Long = 0L,
    var lastRewardedAdSlotsTime: Long = 0L
)
