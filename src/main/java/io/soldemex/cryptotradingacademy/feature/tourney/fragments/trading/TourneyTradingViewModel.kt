/*
 * Drives a tourney trading screen for one symbol read from saved state, choosing pro or standard
 * chart data once from a remote config flag. In init, ticker updates and balance updates each run
 * through an Rx chain built from callback adapters and end in an observer. The balance chain
 * combines the latest balance with the elapsedTime and loadingState subjects, then maps and
 * filters the result. Both observers go into compositeDisposable, and the LiveData fields are what
 * the screen reads.
 */
package io.soldemex.cryptotradingacademy.feature.tourney.fragments.trading

import analytics.AnalyticsInteractor
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import base.BaseViewModel
import base.SingleLiveEvent
import chart.TradingChartInteractor
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import config.AppConfigProvider
import functions.CombinerAdapter
import interactors.CfdTradeBalanceInteractor
import interactors.TickersInteractor
import androidx.lifecycle.map
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import observers.CallbackObserver
import providers.DispatchersProvider
import providers.RxSchedulersProvider
import remote.RemoteRepository
import rewarded.RewardedCoolDownInteractor
import io.reactivex.rxjava3.disposables.Disposable
import tradingcallbacks.BalanceCombiner
import tradingcallbacks.CallbackAdapter
import tradingcallbacks.StateMappers
import tradingcallbacks.TargetCallback
import tradingcallbacks.ViewModelCallback

class TourneyTradingViewModel(
    rxSchedulersProvider: RxSchedulersProvider,
    savedStateHandle: SavedStateHandle,
    tradingChartInteractor: TradingChartInteractor,
    val tickersInteractor: TickersInteractor,
    val repository: RemoteRepository,
    val cfdTradeBalanceInteractor: CfdTradeBalanceInteractor,
    val dispatchersProvider: DispatchersProvider,
    val analyticsInteractor: AnalyticsInteractor,
    val rewardedCoolDownInteractor: RewardedCoolDownInteractor,
    val appConfigProvider: AppConfigProvider
) : BaseViewModel() {

    var tickerDisposables: Disposable? = null

    /**
     * The non-null assertion makes construction throw if saved state lacks this key, so every
     * chart and stream setup below can rely on a symbol.
     */
    val symbolCode: String = savedStateHandle.get<String>("ARG_SYMBOL_CODE")!!

    /**
     * The default value lets combineLatest pair a balance with a loading flag before any loading
     * change is pushed.
     */
    val loadingState = BehaviorSubject.createDefault(false)

    /**
     * Starting at 0L means the first balance emission alone is enough to produce a combined item.
     */
    val elapsedTime = BehaviorSubject.createDefault(0L)

    val pendingEvents = SingleLiveEvent<Any>()
    /**
     * This is the same instance as pendingEvents, not a separate or read-only copy.
     */
    val pendingEventsView = pendingEvents

    // The chart variant follows the remote config flag
    val chartData =
        MutableLiveData(
            if (Firebase.remoteConfig.getBoolean("isDefaultChartPro")) {
                // The flag is read only here, so a later config change does not switch the chart
                // for this view model; an unset flag yields false and the standard chart.
                tradingChartInteractor.proChartData(symbolCode)
            } else {
                tradingChartInteractor.standardChartData(symbolCode)
            },
        )

    val tickerSource = MutableLiveData<Any>()

    /**
     * tickerState is derived with map, so it only changes after tickerSource receives a value.
     */
    val tickerState = tickerSource.map(StateMappers.TICKER_SOURCE_MAPPER)

    val balanceSource = MutableLiveData<Any>()

    val balanceData = balanceSource

    val orderSource = MutableLiveData<Any>()

    val orderData = orderSource

    val tradeEvents = SingleLiveEvent<Any>()
    val tradeEventsView = tradeEvents

    init {
        // hide() stops downstream code from casting back to the interactor's source and pushing
        // values into it.
        val tickerUpdates = tickersInteractor.tickers.hide()
        val scheduler = rxSchedulersProvider.io
        val tickerStream = tickerUpdates.subscribeOn(scheduler)
            .map(CallbackAdapter(0, ViewModelCallback(this, 0)))
        val tickerObserver = CallbackObserver(
            CallbackAdapter(1, ViewModelCallback(this, 1)),
            CallbackAdapter(2, ViewModelCallback(this, 2)),
        )
        tickerStream.subscribe(tickerObserver)
        // Registering the observer in compositeDisposable keeps the subscription tied to the view
        // model's disposables.
        compositeDisposable.add(tickerObserver)

        // Balance updates are combined with the elapsed time and the loading state
        val balanceUpdates = cfdTradeBalanceInteractor.balance.hide().subscribeOn(scheduler)
        val elapsedUpdates = elapsedTime.map(CallbackAdapter(3, TargetCallback(this, 0)))
        // For example, balance B with elapsed 0 and loading false yields a first item, and any
        // later change in one source re-emits with the others' latest values.
        val combined = Observable.combineLatest(
            balanceUpdates,
            elapsedUpdates,
            loadingState,
            CombinerAdapter(BalanceCombiner.INSTANCE, 6),
        )
        // Items rejected by the filter callback never reach balanceSource.
        val balanceStream = combined
            .map(CallbackAdapter(4, StateMappers.COMBINED_RESULT_MAPPER))
            .filter(CallbackAdapter(5, ViewModelCallback(this, 3)))
        // The combined balance result is posted to balanceSource, and its errors
        // go to errorEvent.
        val balanceObserver = CallbackObserver(
            CallbackAdapter(6, TargetCallback(balanceSource, 1)),
            CallbackAdapter(7, TargetCallback(errorEvent, 2)),
        )
        balanceStream.subscribe(balanceObserver)
        compositeDisposable.add(balanceObserver)
    }
}
