/*
 * Reads the reward passed into the screen's saved state and prepares its display texts once, at
 * construction: a formatted coin amount, and a USD amount shown only when it applies.
 */
package io.soldemex.cryptotradingacademy.feature.bonus.daily

import analytics.AnalyticsInteractor
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import base.BaseViewModel
import base.SingleLiveEvent
import formatting.MoneyFormatter
import java.math.BigDecimal
import remote.RemoteRepository
import rewards.Reward

class DailyBonusVideoViewModel(
    savedStateHandle: SavedStateHandle,
    private val remoteRepository: RemoteRepository,
    private val analyticsInteractor: AnalyticsInteractor
) : BaseViewModel() {

    /**
     * The double-bang operator throws if the reward extra is missing, so this view model needs it
     * in its saved state.
     */
    private val reward = savedStateHandle.get<Reward>("EXTRA_RECEIVED_REWARD")!!

    val rewardAmountText = MutableLiveData(MoneyFormatter.formatCoins(reward.amount))
    /**
     * The text is filled only when showUsd is set and the USD amount is strictly positive. A zero
     * or negative amount gives an empty string.
     */
    val rewardUsdText = MutableLiveData(
        if (reward.showUsd && reward.usdAmount > BigDecimal.ZERO) {
            MoneyFormatter.formatMoney(reward.usdAmount, "USD", false)
        } else {
            ""
        },
    )

    private val mutableVideoEvents = SingleLiveEvent<Any>()
    val videoEvents: SingleLiveEvent<Any>
        get() = mutableVideoEvents

    private val mutableFinished = SingleLiveEvent<Any>()
    val finished: SingleLiveEvent<Any>
        get() = mutableFinished
}
