/*
 * Holds the state for the slots screen, which is shown only when the slots config enables it. It
 * tracks the loaded slot items and categories, a busy flag and the rewarded-ad cooldown.
 * startRewardedAdCooldown works out the seconds left from the last rewarded ad time in preferences
 * and a remote config limit, then writes the countdown text. It then calls updateButtonStates,
 * which turns those values into the two rewarded-button enabled flags. CFD balance updates are
 * posted to balanceSum as text, and stream errors go to the base errorEvent.
 */
package io.soldemex.cryptotradingacademy.feature.slots.main

import config.AppConfigProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import observers.CallbackObserver
import remote.RemoteRepository
import java.math.BigDecimal
import models.SlotCategory
import models.SlotItemType
import models.SlotPrize
import android.text.format.DateUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import util.orDefault
import interactors.CfdTradeBalanceInteractor
import base.BaseViewModel
import base.SingleLiveEvent
import base.ViewModelBinder
import preferences.PreferencesContainer
import analytics.AnalyticsInteractor
import providers.DispatchersProvider
import providers.RxSchedulersProvider

class SlotsViewModel(
    rxSchedulersProvider: RxSchedulersProvider,
    private val remoteRepository: RemoteRepository,
    private val cfdTradeBalanceInteractor: CfdTradeBalanceInteractor,
    private val analyticsInteractor: AnalyticsInteractor,
    private val preferencesContainer: PreferencesContainer,
    private val dispatchersProvider: DispatchersProvider,
    private val appConfigProvider: AppConfigProvider
) : BaseViewModel() {

    /**
     * updateButtonStates reads this field: while it is null or empty, both rewarded buttons stay
     * disabled.
     */
    var slotItems: List<SlotItemType>? = null
    var slotCoins: List<SlotCategory>? = null
    var slotBags: List<SlotCategory>? = null
    var slotPrizes: List<SlotPrize>? = null
    var slotType: SlotPrize? = null
    /**
     * Only updateButtonStates reads this flag; while it is true, both rewarded buttons are
     * disabled.
     */
    private var isBusy: Boolean = false
    var adAttempts = 0
    /**
     * Holds the latest cooldown coroutine so that a new cooldown can cancel the earlier one.
     */
    var cooldownJob: Job? = null
    /**
     * Seconds left on the rewarded-ad cooldown, never below zero. It is set by
     * startRewardedAdCooldown, and the cooldown button is enabled only when it is exactly 0.
     */
    var coolDown = 0L
    var winBalance: BigDecimal = BigDecimal.ZERO
    var slotCounter = 0
    var slotOffset = 0

    val viewModelBinder = ViewModelBinder(this)

    private val _rewards = MutableLiveData<List<SlotCategory>?>()
    val rewards: LiveData<List<SlotCategory>?> = _rewards

    private val _balanceSum = MutableLiveData<String>()
    val balanceSum: LiveData<String> = _balanceSum

    /**
     * Read once from the config at construction. A missing value goes through orDefault(false), so
     * it starts out as false.
     */
    val slotsEnabled = MutableLiveData(
        appConfigProvider.config().slots().enabled()
            .orDefault(false)
    )

    private val _loadingState = MutableLiveData<Boolean?>()
    val loadingState: LiveData<Boolean?> = _loadingState

    private val _rewardedEnabled = MutableLiveData<Boolean>(false)
    val rewardedEnabled: LiveData<Boolean> = _rewardedEnabled

    private val _rewardedCooldownEnabled = MutableLiveData<Boolean>(false)
    val rewardedCooldownEnabled: LiveData<Boolean> = _rewardedCooldownEnabled

    private val _events = SingleLiveEvent<Any>()
    val events: LiveData<Any> = _events

    private val _coolDownEvents = SingleLiveEvent<Int>()
    val coolDownEvents: LiveData<Int> = _coolDownEvents

    private val _buttonEvents = SingleLiveEvent<Boolean>()
    val buttonEvents: LiveData<Boolean> = _buttonEvents

    private val _rewardEvents = SingleLiveEvent<Boolean?>()
    val rewardEvents: LiveData<Boolean?> = _rewardEvents

    private val _coolDownText = MutableLiveData<String?>()
    val coolDownText: LiveData<String?> = _coolDownText

    private val _adEvents = SingleLiveEvent<String>()
    val adEvents: LiveData<String> = _adEvents

    /**
     * Example: a value of 90 formats as "(01:30)". Zero or a negative value clears the text to an
     * empty string. This uses setValue, so it must be called on the main thread.
     */
    fun setCoolDownText(value: Long) {
        _coolDownText.setValue(
            if (value > 0) "(${DateUtils.formatElapsedTime(value)})" else ""
        )
    }

    /**
     * Example: with a remote limit of 300 seconds and the last rewarded ad 120 seconds ago,
     * coolDown is 180 and the text reads "(03:00)". Once more time has passed than the limit, the
     * value is clamped to 0, the text is cleared and no job is started.
     */
    fun startRewardedAdCooldown() {
        val millis = System.currentTimeMillis()
        val elapsed = millis - preferencesContainer.preferences().lastRewardedAdSlotsTime
        val time = elapsed / 1000
        // Seconds left until the rewarded ad is available again
        coolDown = (appConfigProvider.remoteConfig().getLong("rewardedAdSlotsCoolDown") - time).coerceAtLeast(0)
        setCoolDownText(coolDown)
        if (coolDown > 0) {
            // Cancels any cooldown job still running before a new one takes its place in
            // cooldownJob.
            cooldownJob?.cancel()
            cooldownJob = viewModelScope.launch {
               
            }
        }
        // Button states are refreshed whether or not a cooldown is running.
        updateButtonStates()
    }

    /**
     * The plain rewarded button needs only not-busy and loaded slot items. The cooldown variant
     * also needs coolDown to be 0. Both flags use postValue, so this can be called from any
     * thread.
     */
    fun updateButtonStates() {
        _rewardedEnabled.postValue(!isBusy && !slotItems.isNullOrEmpty())
        _rewardedCooldownEnabled.postValue(
            !isBusy
                    && coolDown == 0L
                    && !slotItems.isNullOrEmpty()
        )
    }

    companion object {
        /**
         * Sets of item types grouped as coins and as bags.
         */
        val COIN_TYPES = setOf(SlotItemType.MONEY_COIN_L, SlotItemType.MONEY_COIN_M, SlotItemType.MONEY_COIN_S)
        val BAG_TYPES = setOf(SlotItemType.MONEY_BAG_L, SlotItemType.MONEY_BAG_M, SlotItemType.MONEY_BAG_S)
    }

    init {
        viewModelScope.launch(viewModelBinder) {
          
        }

        // Each balance is passed on as its toString text, and a stream error goes to errorEvent.
        val balanceObserver = CallbackObserver({ balance: Any ->
                   _balanceSum.postValue(balance.toString())
            }, {
                   errorEvent.postValue(it)
            })
        // The balance is observed on the main scheduler, and distinctUntilChanged stops an
        // unchanged balance from being posted again.
        cfdTradeBalanceInteractor.balanceUpdates.hide().observeOn(rxSchedulersProvider.mainScheduler).distinctUntilChanged()
            .subscribe(balanceObserver)
        // Registering the observer in the base class's disposables ties the subscription to this
        // view model's lifetime.
        disposables.add(balanceObserver)
    }
}
