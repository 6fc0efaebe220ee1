/*
 * Drives a trade dialog for one symbol: it reads the symbol code, lot size, coin name and trade
 * direction from saved state, then subscribes on the main scheduler to top-symbol prices, open
 * orders and trade balance. Price ticks and changes to the lot count or maximum lot count all lead
 * to updateAmounts, which recomputes the displayed totals and whether the lot count is allowed.
 * Once a trade is confirmed, the latest available lot count times the lot size is pushed into
 * priceInput. Stream errors go to errorMessage or errorEvent. The tutorial flag is read from
 * remote config on first use and from saved state afterwards.
 */
package io.soldemex.cryptotradingacademy.feature.deal.dialog

import config.AppConfigProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import kotlinx.coroutines.Job
import remote.RemoteRepository
import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdAction
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function3
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.math.BigDecimal
import models.TradeDirection
import util.toCoinAmountString
import util.toStringBigDecimal
import interactors.CfdOrdersInteractor
import interactors.CfdSymbolInformationInteractor
import interactors.CfdTradeBalanceInteractor
import base.BaseViewModel
import base.SingleLiveEvent
import rewarded.RewardedCoolDownInteractor
import preferences.PreferencesContainer
import analytics.AnalyticsInteractor
import providers.DispatchersProvider
import providers.RxSchedulersProvider

class DealViewModel(
    rxSchedulersProvider: RxSchedulersProvider,
    preferencesContainer: PreferencesContainer,
    private val savedStateHandle: SavedStateHandle,
    private val cfdOrdersInteractor: CfdOrdersInteractor,
    private val repository: RemoteRepository,
    private val cfdSymbolInformationInteractor: CfdSymbolInformationInteractor,
    private val cfdTradeBalanceInteractor: CfdTradeBalanceInteractor,
    private val dispatchersProvider: DispatchersProvider,
    private val analyticsInteractor: AnalyticsInteractor,
    private val rewardedCoolDownInteractor: RewardedCoolDownInteractor,
    private val appConfigProvider: AppConfigProvider
) :
    BaseViewModel() {
    private var pendingJob: Job? = null

    /**
     * The !! operator makes construction throw NullPointerException when any of these three extras
     * is missing from the saved state.
     */
    private val symbolCode: String = savedStateHandle.get<String>("EXTRA_SYMBOL_CODE")!!
    private val lotSize: BigDecimal = savedStateHandle.get<BigDecimal>("EXTRA_LOT_SIZE")!!
    private val firstCoinName: String = savedStateHandle.get<String>("EXTRA_FIRST_COIN_NAME")!!

    /**
     * Gates the combined balance stream: only emissions made while this is true reach priceInput.
     */
    private val isTradeConfirmed = BehaviorSubject.createDefault(false)
    /**
     * Starts at 0 so combineLatest does not wait on it, and each value is copied into maxLotCount
     * before combining.
     */
    private val availableLots = BehaviorSubject.createDefault(0L)

    private var pendingAmount = BigDecimal.ZERO
    private var ownedAmount = BigDecimal.ZERO

    private val lotCount = MutableLiveData(0L)
    private val totalValue = MutableLiveData<String>()

    private val firstAssetOwnAmount = MutableLiveData<String>()
    private val secondAssetOwnAmount = MutableLiveData<String>()

    private val price = MutableLiveData<BigDecimal>()
    private val lastValue = MutableLiveData<String>()

    private val isValid = MediatorLiveData<Boolean>()
    private val maxLotCount = MutableLiveData<Long>()

    private val closeEvent = SingleLiveEvent<Unit>()
    val closeEventSource: LiveData<Unit> = closeEvent

    val direction: LiveData<TradeDirection> = savedStateHandle.getLiveData("DIRECTION")

    /**
     * Recomputed only when the saved lot size emits, with lotCount read at that moment; for
     * example, size 0.5 with 4 lots gives 2.
     */
    val totalAmount: LiveData<String> = savedStateHandle.getLiveData<BigDecimal>("EXTRA_LOT_SIZE")
        .map { it.multiply(BigDecimal(lotCount.value ?: 0L)).toStringBigDecimal(false) }

    val formattedPrice = price.map { value: BigDecimal? -> value?.toStringBigDecimal(false) }

    val priceInput = MutableLiveData<BigDecimal>()
    /**
     * toPlainString avoids scientific notation, so 1E+3 is shown as 1000.
     */
    val formattedPriceInput = priceInput.map { it.toPlainString() }

    val errorMessage = MutableLiveData<String>()
    val errorMessageSource: LiveData<String> = errorMessage

    private val tutorialEvent = SingleLiveEvent<Boolean>()

    private val toastEvent = SingleLiveEvent<String>()
    val toastEventSource: LiveData<String> = toastEvent

    private val navigationEvent = SingleLiveEvent<String>()
    val navigationEventSource: LiveData<String> = navigationEvent

    init {
        // Each of the three sources runs the same full recompute; isValid gets its value inside
        // updateAmounts, not from the source values.
        isValid.addSource(lotCount) { updateAmounts() }
        isValid.addSource(price) { updateAmounts() }
        isValid.addSource(maxLotCount) { updateAmounts() }

        cfdSymbolInformationInteractor.bindOnlyTopSymbolPrice()
            .observeOn(rxSchedulersProvider.main)
            .distinctUntilChanged()
            .subscribe({ symbols ->
                val symbol = symbols[symbolCode] ?: return@subscribe
                // A zero price falls back to the previous tick's last price, because lastValue is
                // only overwritten on the next line; on the very first tick that fallback is null.
                price.value = if (symbol.price.toDouble() == 0.0) lastValue.value?.toBigDecimal() else symbol.price
                lastValue.value = symbol.lastPrice
            }, {
                errorMessage.value = it.message
            }).autoDispose()

        // The order list itself is unused; any distinct emission just refreshes the amounts.
        cfdOrdersInteractor
            .bindOrders()
            .observeOn(rxSchedulersProvider.main)
            .distinctUntilChanged()
            .subscribe({
                updateAmounts()
            }, {
                errorMessage.value = it.message
            }).autoDispose()

        // combineLatest emits only after every source has a value; the subjects have defaults, so
        // the first balance emission starts the stream. The balance value is discarded and only
        // re-triggers the mapping. For example, lot size 0.01 and 3 available lots give 0.03, and
        // distinctUntilChanged then suppresses a repeated 0.03.
        Observable.combineLatest(
            cfdTradeBalanceInteractor.bindTradeBalance()
                .observeOn(rxSchedulersProvider.main)
                .distinctUntilChanged(),
            availableLots.doOnNext { maxLotCount.value = it },
            isTradeConfirmed,
            Function3<Any, Long, Boolean, Triple<Any, Long, Boolean>> { balance, lots, confirmed ->
                Triple(balance, lots, confirmed)
            }
        )
            .filter { it.third }
            .map { (_, lots, _) -> lotSize.multiply(BigDecimal(lots)) }
            .distinctUntilChanged()
            .subscribe({
                priceInput.value = it
            }, {
                errorEvent.value = it
            }).autoDispose()

        // On first availability the config decides, then the flag is cleared and persisted, so
        // later dialogs use the saved-state extra instead.
        if (preferencesContainer.commonPreferences.isTutorialFirstAvailable) {
            tutorialEvent.value = appConfigProvider.config().getBoolean("isTutorialAvailable")
            preferencesContainer.commonPreferences.isTutorialFirstAvailable = false
            preferencesContainer.updateCommonPreferences()
        } else {
            tutorialEvent.value = savedStateHandle.get<Boolean>("EXTRA_NEED_TO_SHOW_TUTORIAL")
        }
    }

    fun getAction(): CfdAction {
        // BUY maps to BID and every other direction to ASK; this throws if DIRECTION is absent.
        return if (savedStateHandle.get<TradeDirection>("DIRECTION")!! == TradeDirection.BUY)
            CfdAction.BID
        else
            CfdAction.ASK
    }

    // Recalculates the shown amounts and whether the chosen lot count is allowed
    private fun updateAmounts() {
        val lots = lotCount.value ?: 0L
        val totalLotAmount = lotSize.multiply(BigDecimal(lots))
        // The coin code is the part before the slash, so BTC/USDT gives BTC; without a slash the
        // whole code is used.
        totalValue.value = totalLotAmount.toCoinAmountString(symbolCode.substringBefore("/"))

        // While price is null, the two asset amounts keep their previous values.
        price.value?.let { currentPrice ->
            val firstAmount = totalLotAmount.multiply(currentPrice)
            // Dividing by 100 always terminates, so the unscaled divide cannot throw; for example,
            // 0.03 lots at 20000 gives 600 and then 6.
            val secondAssetOwnAmountValue = firstAmount.divide(100.toBigDecimal())
            firstAssetOwnAmount.value = firstAmount.toStringBigDecimal(false)
            secondAssetOwnAmount.value = secondAssetOwnAmountValue.toStringBigDecimal(false)
        }
        // The lot count is valid only from 1 up to the maximum; a null or zero maximum gives an
        // empty range, so it is false. With a maximum of 5, a count of 5 passes and 0 fails.
        isValid.value = (lotCount.value ?: 0L) in 1..(maxLotCount.value ?: 0L)
    }
}
