/*
 * Builds the edit screen state for one CFD order read from saved state, seeding the take-profit
 * and stop-loss prices and their display texts from the order's type and price. At construction it
 * sets the initial validity, then combines balance updates, a cooldown countdown and an enabled
 * flag. Each combined emission that has the flag set posts the order's formatted price into
 * priceInput. Errors from that stream go to failureEvent, and its observer is tracked in
 * disposables.
 */
package io.soldemex.cryptotradingacademy.feature.trading.fragments.order.edit

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.LiveData
import base.BaseViewModel
import base.SingleLiveEvent
import config.AppConfigProvider
import formatting.toDisplayString
import interactors.CfdOrdersInteractor
import interactors.CfdTradeBalanceInteractor
import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdOrder
import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdOrderType
import java.math.BigDecimal
import io.reactivex.rxjava3.disposables.Disposable
import androidx.lifecycle.map
import observers.CallbackObserver
import remote.RemoteRepository
import rewarded.RewardedCoolDownInteractor
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import providers.DispatchersProvider
import providers.RxSchedulersProvider

class EditOrderViewModel(
    savedStateHandle: SavedStateHandle,
    val appConfigProvider: AppConfigProvider,
    val rewardedCoolDownInteractor: RewardedCoolDownInteractor,
    val dispatchersProvider: DispatchersProvider,
    rxSchedulersProvider: RxSchedulersProvider,
    val cfdOrdersInteractor: CfdOrdersInteractor,
    val cfdTradeBalanceInteractor: CfdTradeBalanceInteractor,
    val repository: RemoteRepository,
) : BaseViewModel() {

    /**
     * The non-null assertion makes construction throw when "EXTRA_CFD_ORDER" is absent, before
     * init runs.
     */
    val order: CfdOrder = savedStateHandle.get<CfdOrder>("EXTRA_CFD_ORDER")!!

    val enabledSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    val countdownSubject: BehaviorSubject<Long> = BehaviorSubject.createDefault(0L)
    val isValid: MutableLiveData<Boolean> = MutableLiveData(false)

    val internalErrorEvent = SingleLiveEvent<String>()

    /**
     * Only the field matching the order's type starts at order.price; the other stays zero. For
     * example, a TAKE_PROFIT order at 100 gives takeProfitPrice 100 and stopLossPrice 0.
     */
    var takeProfitPrice: BigDecimal = if (order.orderType == CfdOrderType.TAKE_PROFIT) order.price else BigDecimal.ZERO
    var stopLossPrice: BigDecimal = if (order.orderType == CfdOrderType.STOP_LOSS) order.price else BigDecimal.ZERO

    val takeProfitSelected: MutableLiveData<Boolean> = MutableLiveData(order.orderType == CfdOrderType.TAKE_PROFIT)
    val takeProfitText: MutableLiveData<String> = MutableLiveData(takeProfitPrice.toDisplayString(null))
    val stopLossText: MutableLiveData<String> = MutableLiveData(stopLossPrice.toDisplayString(null))

    val priceInput: MutableLiveData<String> = MutableLiveData()
    val validatedPrice: LiveData<String> = priceInput.map { input ->
        input
    }

    val mutableMessage = MutableLiveData<String?>()
    val message: MutableLiveData<String?> = mutableMessage

    val internalCloseEvent = SingleLiveEvent<Unit>()
    val closeEvent = internalCloseEvent

    var pendingSubmit: Disposable? = null

    init {
        // Runs before the streams are built, so isValid reflects the seeded prices from the start.
        updateValidity()
        val balanceStream =
            cfdTradeBalanceInteractor.balanceUpdates.hide().observeOn(rxSchedulersProvider.mainScheduler)
        val cooldownStream = countdownSubject.map { secondsLeft -> secondsLeft > 0L }
        // Emits only once all three sources have a value. Countdown and enabled start with
        // defaults, so the first emission waits on a balance update; after that, any change
        // re-emits.
        val stateStream = Observable.combineLatest(balanceStream, cooldownStream, enabledSubject) { balance, coolingDown, enabled ->
            Triple(balance, coolingDown, enabled)
        }
        // Only the enabled flag gates emissions, while balance and cooldown changes merely trigger
        // them. Because enabledSubject starts false, nothing reaches priceInput until true is
        // pushed.
        val activeStateStream = stateStream.filter { state -> state.third }
        val priceStream = activeStateStream.map { _ -> order.price.toDisplayString(null) }
        val observer = CallbackObserver(
            { price: String -> priceInput.postValue(price) },
            { error: Throwable -> failureEvent.postValue(error) }
        )
        priceStream.subscribe(observer)
        disposables.add(observer)
    }

    /**
     * Uses the take-profit price only for TAKE_PROFIT orders and the stop-loss price for every
     * other type. The comparison is strict, so a price of 0 gives false.
     */
    fun updateValidity() {
        val price = if (order.orderType == CfdOrderType.TAKE_PROFIT) takeProfitPrice else stopLossPrice
        isValid.postValue(price > BigDecimal.ZERO)
    }
}
