/*
 * Drives an order form: it turns lot count, price and max lots into formatted amounts and a submit
 * flag, and listens to symbol information, orders and trade balance streams. The LiveData inputs
 * are sources of canSubmitLiveData, and each change reruns updateAmounts, which writes all derived
 * values. Rx streams are observed on the result scheduler and passed to DealAction and
 * DealCallback handlers, with each observer added to compositeDisposable. The balance text comes
 * from combining the balance stream with the trade balance and loading subjects.
 */
package io.soldemex.cryptotradingacademy.feature.tourney.fragments.order.create

import config.AppConfigProvider

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import io.reactivex.rxjava3.disposables.Disposable

import dealadapters.BalanceCombiner
import dealadapters.DealAction
import dealadapters.DealCallback
import dealadapters.DealTransforms

import io.reactivex.rxjava3.subjects.BehaviorSubject

import remote.RemoteRepository

import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdAction

import java.math.BigDecimal

import models.OrderDirection

import interactors.CfdOrdersInteractor
import interactors.CfdSymbolInformationInteractor
import interactors.CfdTradeBalanceInteractor

import base.BaseViewModel
import base.SingleLiveEvent

import rewarded.RewardedCoolDownInteractor

import analytics.AnalyticsInteractor


import providers.DispatchersProvider
import providers.RxSchedulersProvider

import textutils.StringHelpers

import formatting.AmountFormatter

import androidx.lifecycle.map

import combiners.CombineAdapter

import observers.CallbackObserver

import rxadapters.RxFunctionAdapter

import io.reactivex.rxjava3.core.Observable

class TournamentDealViewModel(
    rxSchedulersProvider: RxSchedulersProvider,
    val savedState: SavedStateHandle,
    val cfdOrdersInteractor: CfdOrdersInteractor,
    val cfdSymbolInformationInteractor: CfdSymbolInformationInteractor,
    val repository: RemoteRepository,
    val cfdTradeBalanceInteractor: CfdTradeBalanceInteractor,
    val dispatchersProvider: DispatchersProvider,
    val analyticsInteractor: AnalyticsInteractor,
    val rewardedCoolDownInteractor: RewardedCoolDownInteractor,
    val appConfigProvider: AppConfigProvider,
) : BaseViewModel() {

    companion object {
        // Recomputes the displayed amounts and whether the lot count lies within 1..max lots.
        fun updateAmounts(model: TournamentDealViewModel) {
            // A null lot count counts as zero. Example: lot size 0.01 and 5 lots give a total of
            // 0.05, labelled with the part of symbolCode before "/", so BTC for BTC/USD.
            val lotCount = model.lotCountLiveData.value ?: 0L
            val totalAmount = model.lotSize * BigDecimal(lotCount)
            model.totalAmountLiveData.value =
                AmountFormatter.formatWithCurrency(totalAmount, StringHelpers.beforeDelimiter(model.symbolCode, "/"))

            // Without a price the asset amounts keep their previous text. With total 0.05 and
            // price 20000, the asset amount is 1000 and the second figure, one hundredth of it, is
            // 10.
            model.priceLiveData.value?.also { price ->
                val assetAmount = totalAmount * price
                val secondAssetOwnAmount = assetAmount.divide(BigDecimal(100))
                model.assetAmountLiveData.value = AmountFormatter.format(assetAmount, false)
                model.secondAssetOwnAmountLiveData.value = AmountFormatter.format(secondAssetOwnAmount, false)
            }

            // A missing max lot gives the empty range 1..0, so submitting stays off; zero lots
            // also fails the check.
            model.canSubmitLiveData.value =
                (model.lotCountLiveData.value ?: 0L) in
                        1L..(model.maxLotLiveData.value ?: 0L)
        }
    }

    var dealDisposables: Disposable? = null

    /**
     * These extras are read with !!, so construction throws if any of them is absent from saved
     * state.
     */
    val symbolCode: String = savedState["EXTRA_SYMBOL_CODE"]!!
    val lotSize: BigDecimal = savedState["EXTRA_LOT_SIZE"]!!
    val firstCoinName: String = savedState["EXTRA_FIRST_COIN_NAME"]!!

    val loadingSubject = BehaviorSubject.createDefault(false)
    val tradeBalanceSubject = BehaviorSubject.createDefault(0L)
    /**
     * Re-read on each access; any direction other than BUY maps to ASK.
     */
    val action: CfdAction
        get() {
            val direction = savedState.get<OrderDirection>("DIRECTION")!!
            return if (direction == OrderDirection.BUY) CfdAction.BID else CfdAction.ASK
        }

    var zeroAmount: BigDecimal = BigDecimal.ZERO
    var amount: BigDecimal = zeroAmount

    /**
     * Starts at 0, which updateAmounts treats as not submittable.
     */
    val lotCountLiveData = MutableLiveData<Long>(0L)
    val totalAmountLiveData = MutableLiveData<CharSequence>()
    val assetAmountLiveData = MutableLiveData<CharSequence>()
    val secondAssetOwnAmountLiveData = MutableLiveData<CharSequence>()
    val priceLiveData = MutableLiveData<BigDecimal>()
    val feeLiveData = MutableLiveData<BigDecimal>()

    /**
     * Its value is set only inside updateAmounts; the three sources added in init drive it.
     */
    val canSubmitLiveData = MediatorLiveData<Boolean>()

    val maxLotLiveData = MutableLiveData<Long>()

    val errorEvents = SingleLiveEvent<Any>()
    val errorEventsView: SingleLiveEvent<Any> = errorEvents
    /**
     * Backed by the same saved-state key as action, so both see the same direction.
     */
    val directionLiveData: MutableLiveData<OrderDirection> = savedState.getLiveData("DIRECTION")
    val lotSizeMirror = savedState.getLiveData<BigDecimal>("EXTRA_LOT_SIZE").map(DealCallback(this, 7))
    val priceMirror = priceLiveData.map(DealCallback(this, 8))
    val balanceLiveData = MutableLiveData<CharSequence>()
    val balanceMirror = balanceLiveData.map(DealTransforms.BALANCE)

    val submitLiveData = MutableLiveData<Any>()
    val submitLiveDataView: MutableLiveData<Any> = submitLiveData

    val dismissEvents = SingleLiveEvent<Any>()
    val dismissEventsView: SingleLiveEvent<Any> = dismissEvents

    val successEvents = SingleLiveEvent<Any>()
    val successEventsView: SingleLiveEvent<Any> = successEvents

    init {
        // Each source ignores the emitted value and recomputes from current values;
        // MediatorLiveData forwards source changes only while it has an active observer.
        canSubmitLiveData.addSource(lotCountLiveData) {
            updateAmounts(this@TournamentDealViewModel)
        }

        canSubmitLiveData.addSource(priceLiveData) {
            updateAmounts(this@TournamentDealViewModel)
        }

        canSubmitLiveData.addSource(maxLotLiveData) {
            updateAmounts(this@TournamentDealViewModel)
        }

        val resultScheduler = rxSchedulersProvider.resultScheduler

        val symbolInformation =
            cfdSymbolInformationInteractor
                .symbolInformationSubject
                .hide()
                .observeOn(resultScheduler)
        val symbolInformationObserver = CallbackObserver(
            RxFunctionAdapter(4, DealAction(this, 2)),
            RxFunctionAdapter(5, DealCallback(this, 3))
        )
        symbolInformation.subscribe(symbolInformationObserver)
        compositeDisposable.add(symbolInformationObserver)

        val orders =
            cfdOrdersInteractor
                .ordersSubject
                .hide()
                .observeOn(resultScheduler)
        val ordersObserver = CallbackObserver(
            RxFunctionAdapter(6, DealCallback(this, 4)),
            RxFunctionAdapter(7, DealCallback(this, 5))
        )
        orders.subscribe(ordersObserver)
        compositeDisposable.add(ordersObserver)

        val balance =
            cfdTradeBalanceInteractor
                .balanceSubject
                .hide()
                .observeOn(resultScheduler)
        // The doOnNext action runs for each trade balance value before combineLatest receives it.
        val tradeBalance = tradeBalanceSubject.doOnNext(RxFunctionAdapter(8, DealAction(this, 3)))
        // combineLatest emits only once balance, trade balance and the loading flag have each
        // produced a value; the last two start with defaults, so the first emission waits on the
        // balance stream, and any later change to one input re-emits.
        val combined = Observable.combineLatest(
            balance,
            tradeBalance,
            loadingSubject,
            CombineAdapter(BalanceCombiner.INSTANCE, 4)
        )
        val balanceState = combined
            .map(RxFunctionAdapter(9, DealTransforms.COMBINED))
            .filter(RxFunctionAdapter(10, DealCallback(this, 6)))
        val balanceObserver = CallbackObserver(
            RxFunctionAdapter(11, DealAction(balanceLiveData, 0)),
            RxFunctionAdapter(12, DealAction(errorEvent, 1))
        )
        balanceState.subscribe(balanceObserver)
        compositeDisposable.add(balanceObserver)
    }
}
