package config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.math.BigDecimal

/**
 * The app's configuration, read from remote config over the app's defaults.
 */
class AppConfigProvider(val remoteConfig: FirebaseRemoteConfig) {

    val config = AppConfig(remoteConfig)
    /**
     * appConfig and config() give this same instance.
     */
    val appConfig: AppConfig get() = config

    init {
        // Not awaited; the defaults apply once the returned task completes.
        remoteConfig.setDefaultsAsync(DEFAULTS)
    }

    fun config() = config

    fun remoteConfig() = remoteConfig

    /**
     * The given balance, or the balance a tournament starts with when none is known.
     */
    fun balanceOrInitial(balance: BigDecimal?): BigDecimal =
        balance ?: BigDecimal.valueOf(remoteConfig.getLong("tournamentInitialBalance"))

    companion object {
        /**
         * Values used until remote config says otherwise. A flag that is not here reads as unset.
         */
        val DEFAULTS: Map<String, Any> = mapOf(
            "isTutorialAvailable" to true,
            "isDefaultChartPro" to false,
            "registrationBonus" to 1000L,
            "tournamentInitialBalance" to 10000L,
            "rewardedAdCoolDown" to 300L,
            "rewardedAdLuckySpinCoolDown" to 300L,
            "rewardedAdSlotsCoolDown" to 300L,
            "freeLuckySpinAdCount" to 3L
        )
    }
}
