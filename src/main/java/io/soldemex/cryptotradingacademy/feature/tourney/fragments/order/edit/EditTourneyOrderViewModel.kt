/*
 * Drives a screen for editing a take-profit or stop-loss order whose CfdOrder is read from saved
 * state. Only the price that matches the order's type is seeded from the order. The other price
 * stays at zero, and updateCanSubmit uses the matching price to decide canSubmit. In init, the
 * balance stream, the cost derived from amountSubject and the submitting flag are combined. While
 * not submitting, the number of whole order-price units the balance still covers is pushed into
 * quantityInput, and quantityDisplay shows it as text.
 */
package io.soldemex.cryptotradingacademy.feature.tourney.fragments.order.edit

import config.AppConfigProvider

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import kotlinx.coroutines.Job

import io.reactivex.rxjava3.subjects.BehaviorSubject

import remote.RemoteRepository

import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdOrder
import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdOrderType

import java.math.BigDecimal

import formatting.formatPrice

import interactors.CfdOrdersInteractor
import interactors.CfdTradeBalanceInteractor

import base.BaseViewModel
import base.SingleLiveEvent

import androidx.lifecycle.map

import io.reactivex.rxjava3.core.Observable

import providers.DispatchersProvider
import providers.RxSchedulersProvider

import rewarded.RewardedCoolDownInteractor

class EditTourneyOrderViewModel(
    savedStateHandle: SavedStateHandle,
    private val appConfigProvider: AppConfigProvider,
    private val rewardedCoolDownInteractor: RewardedCoolDownInteractor,
    private val dispatchersProvider: DispatchersProvider,
    rxSchedulersProvider: RxSchedulersProvider,
    private val cfdOrdersInteractor: CfdOrdersInteractor,
    private val cfdTradeBalanceInteractor: CfdTradeBalanceInteractor,
    private val repository: RemoteRepository,
) : BaseViewModel() {

    /**
     * The !! throws when "EXTRA_CFD_ORDER" is absent. Every initializer below reads cfdOrder, and
     * Kotlin runs property initializers top to bottom, so it must be declared first.
     */
    private val cfdOrder = savedStateHandle.get<CfdOrder>("EXTRA_CFD_ORDER")!!
    /**
     * Starts at false so that combineLatest can emit straight away. While it is true, the filter
     * below drops every recalculation.
     */
    private val submittingSubject = BehaviorSubject.createDefault(false)
    /**
     * combineLatest stays silent until each source has emitted once, so this default of 0 lets the
     * first result appear with a cost of zero.
     */
    private val amountSubject = BehaviorSubject.createDefault(0L)

    val canSubmit = MutableLiveData(false)

    var editJob: Job? = null

    /**
     * Must stay above takeProfitText and stopLossText, which format these values during
     * construction.
     */
    private var takeProfitPrice: BigDecimal =
        if (cfdOrder.orderType == CfdOrderType.TAKE_PROFIT) cfdOrder.price else BigDecimal.ZERO
    private var stopLossPrice: BigDecimal =
        if (cfdOrder.orderType == CfdOrderType.STOP_LOSS) cfdOrder.price else BigDecimal.ZERO

    private val mutableMessages = SingleLiveEvent<Any>()
    val messages = mutableMessages

    val isTakeProfit = MutableLiveData(cfdOrder.orderType == CfdOrderType.TAKE_PROFIT)
    val takeProfitText = MutableLiveData(formatPrice(takeProfitPrice, null))
    val stopLossText = MutableLiveData(formatPrice(stopLossPrice, null))
    val quantityInput = MutableLiveData<Long>()

    /**
     * Emits nothing until quantityInput gets its first value from the init subscription.
     */
    val quantityDisplay: LiveData<String> = quantityInput.map {
        it.toString()
    }

    private val mutableEvents = MutableLiveData<Boolean>()
    val events = mutableEvents

    private val mutableNavigation = SingleLiveEvent<Any>()
    val navigation = mutableNavigation

    init {

        // canSubmit is only updated when this method is called, so it reflects the prices as they
        // were at that moment.
        updateCanSubmit()

        disposables.add(
            Observable.combineLatest(
                cfdTradeBalanceInteractor.balanceSubject.hide().observeOn(rxSchedulersProvider.main).distinctUntilChanged(),
                amountSubject.map { amount ->
                    BigDecimal.valueOf(amount).multiply(cfdOrder.price)
                },
                submittingSubject,
            ) { balance: BigDecimal, cost: BigDecimal, submitting: Boolean ->
                Triple(balance, cost, submitting)
            }.filter { (_, _, submitting) ->
                !submitting
            }.map { (balance, cost, _) ->
                // Whole order-price units the balance still covers after the amount's cost
                if (cfdOrder.price.signum() > 0) {
                    // Example: balance 1000, amount 2 and price 150 give a cost of 300 and a
                    // remainder of 700, and 700 / 150 truncates to 4. If the cost exceeds the
                    // balance, the result is negative: -200 / 150 truncates toward zero to -1.
                    balance.subtract(cost).divideToIntegralValue(cfdOrder.price).toLong()
                } else {
                    // Without this branch, a zero price would make the division throw
                    // ArithmeticException. A negative price also lands here.
                    0L
                }
            }.distinctUntilChanged().subscribe(
                quantityInput::setValue,
                errorEvent::postValue,
            ),
        )
    }

    fun updateCanSubmit() {
        canSubmit.value =
            if (cfdOrder.orderType == CfdOrderType.TAKE_PROFIT) {
                // The comparison is strict, so the zero default of an unseeded price keeps
                // submission disabled.
                takeProfitPrice > BigDecimal.ZERO
            } else {
                stopLossPrice > BigDecimal.ZERO
            }
    }
}
