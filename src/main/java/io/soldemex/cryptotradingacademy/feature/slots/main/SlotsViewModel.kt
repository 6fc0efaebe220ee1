package io.soldemex.cryptotradingacademy.feature.slots.main

import ae.AppConfigProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import bl.c_2
import ih.RemoteRepository
import java.math.BigDecimal
import jk.SlotCategory
import jk.SlotItemType
import jk.SlotPrize
import jq.b_2
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ld.orDefault
import mf.CfdTradeBalanceInteractor
import nd.BaseViewModel
import nd.SingleLiveEvent
import nd.ViewModelBinder
import pd.PreferencesContainer
import ue.AnalyticsInteractor
import vk.i_2
import xe.DispatchersProvider
import xe.RxSchedulersProvider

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
     * These stay null until loaded, and the buttons stay disabled while slotItems is null or
     * empty.
     */
    var slotItems: List<SlotItemType>? = null
    var slotCoins: List<SlotCategory>? = null
    var slotBags: List<SlotCategory>? = null
    var slotPrizes: List<SlotPrize>? = null
    var slotType: SlotPrize? = null
    private var isBusy: Boolean = false
    var adAttempts = 0
    var cooldownJob: Job? = null
    var coolDown = 0L
    var winBalance: BigDecimal = BigDecimal.ZERO
    var slotCounter = 0
    var slotOffset = 0

    val viewModelBinder = ViewModelBinder(this)

    private val _rewards = MutableLiveData<List<SlotCategory>?>()
    val rewards: LiveData<List<SlotCategory>?> = _rewards

    private val _balanceSum = MutableLiveData<String>()
    val balanceSum: LiveData<String> = _balanceSum

    val initialBalance = MutableLiveData(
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

    fun setCoolDownText(value: Long) {
        // A zero or negative cooldown clears the label instead of showing a time.
        _coolDownText.j(
            if (value > 0) "(${b_2.V(value)})" else ""
        )
    }

    fun startRewardedAdCooldown() {
        val millis = System.currentTimeMillis()
        // A last-shown time of zero makes elapsed the whole clock value, so the cooldown comes out
        // zero.
        val elapsed = millis - preferencesContainer.preferences().lastRewardedAdSlotsTime
        val time = elapsed / 1000
        // Seconds left until the rewarded ad is available again
        coolDown = (appConfigProvider.remoteConfig().getLong("rewardedAdSlotsCoolDown") - time).coerceAtLeast(0)
        setCoolDownText(coolDown)
        if (coolDown > 0) {
            // Any running countdown is cancelled first so two jobs never tick the same cooldown.
            cooldownJob?.cancel()
            cooldownJob = viewModelScope.launch {
               
            }
            // Button states are refreshed here only while a cooldown is running.
            updateButtonStates()
        }
    }

    fun updateButtonStates() {
        // The plain rewarded button ignores the cooldown; only the cooldown variant also needs
        // coolDown to be zero.
        _rewardedEnabled.k(!isBusy && !slotItems.isNullOrEmpty())
        _rewardedCooldownEnabled.k(
            !isBusy
                    && coolDown == 0L
                    && !slotItems.isNullOrEmpty()
        )
    }

    companion object {
        /**
         * These group item types into coin and bag categories, matching slotCoins and slotBags.
         */
        val COIN_TYPES = setOf(SlotItemType.MONEY_COIN_L, SlotItemType.MONEY_COIN_M, SlotItemType.MONEY_COIN_S)
        val BAG_TYPES = setOf(SlotItemType.MONEY_BAG_L, SlotItemType.MONEY_BAG_M, SlotItemType.MONEY_BAG_S)
    }

    init {
        viewModelScope.launch(viewModelBinder) {
          
        }

        // Each balance is passed on as its toString text, and stream errors are dropped silently.
        val balanceObserver = c_2({ balance: Any ->
                   _balanceSum.k(balance.toString())
            }, {
            })
        i_2(cfdTradeBalanceInteractor.balanceUpdates.h().l(rxSchedulersProvider.mainScheduler))
            .i(balanceObserver)
        // Disposed together with the base view model's disposables when it is cleared.
        disposables.a(balanceObserver)
    }
}
