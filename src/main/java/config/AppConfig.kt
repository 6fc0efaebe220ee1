/*
 * Reads feature flags and a bonus amount from Firebase remote config, grouped into inner sections
 * that query the config again on each access instead of keeping values. The Sign and Slots
 * sections are built anew on every call to sign() or slots(); the other four are built once per
 * AppConfig.
 */
package config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.math.BigDecimal

/**
 * The configuration's sections. A flag reads null when remote config does not set it.
 */
class AppConfig(private val remoteConfig: FirebaseRemoteConfig) {

    inner class Sign {
        fun emailEnabled(): Boolean? = flag("signEmailEnabled")
    }

    inner class Slots {
        fun enabled(): Boolean? = flag("slotsEnabled")
    }

    inner class Rewards {
        val mining: Boolean? get() = flag("miningIncomeShown")
    }

    inner class Onboarding {
        val bonus: Boolean? get() = flag("onboardingBonusEnabled")
    }

    inner class LuckySpin {
        val adEnabled: Boolean? get() = flag("luckySpinAdEnabled")
    }

    inner class Bonuses {
        val registrationBonus: BigDecimal get() = BigDecimal.valueOf(remoteConfig.getLong("registrationBonus"))
    }

    val rewards = Rewards()
    val onboarding = Onboarding()
    val luckySpin = LuckySpin()
    val bonuses = Bonuses()

    fun sign() = Sign()

    fun slots() = Slots()

    fun getBoolean(key: String) = remoteConfig.getBoolean(key)

    /**
     * The strict parse accepts only the lowercase strings "true" and "false", so values such as
     * "True" or "1" read as null.
     */
    private fun flag(key: String): Boolean? = remoteConfig.getString(key).toBooleanStrictOrNull()
}
