package rewarded

import config.AppConfigProvider
import preferences.PreferencesContainer

/**
 * How long until the next rewarded ad may be shown: the configured cooldown less the time since
 * the last rewarded ad, never below zero.
 */
class RewardedCoolDownInteractor(
    private val appConfigProvider: AppConfigProvider,
    private val preferencesContainer: PreferencesContainer
) {

    fun remainingMillis(): Long {
        // The config holds seconds. For example, 300 gives 300000 ms.
        val coolDown = appConfigProvider.remoteConfig.getLong("rewardedAdCoolDown") * 1000L
        val elapsed = System.currentTimeMillis() - preferencesContainer.preferences.lastRewardedAdTime
        // A cooldown of 300000 with 120000 elapsed leaves 180000. A clock set back makes elapsed
        // negative, so the wait exceeds the cooldown.
        return (coolDown - elapsed).coerceAtLeast(0L)
    }

    /**
     * The cooldown in whole seconds.
     */
    fun getRewardCooldown(): Long = remainingMillis() / 1000L
}
