/*
 * Mirrors two reactive repository streams, the CFD trade balance and the trade history, into
 * LiveData on the main scheduler. Consecutive equal values are dropped, and each new value is also
 * written to the optional balance cache. Both subscriptions are set up once, in init, and are
 * passed to autoDispose.
 */
package io.soldemex.cryptotradingacademy.feature.balance

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import base.BaseViewModel
import caching.BalanceCache
import interactors.CfdTradeBalanceInteractor
import interactors.HistoryInteractor
import providers.RxSchedulersProvider
import statistics.Summary

class BalanceViewModel(
    rxSchedulersProvider: RxSchedulersProvider,
    private val cfdTradeBalanceInteractor: CfdTradeBalanceInteractor,
    private val historyInteractor: HistoryInteractor,
    private val cache: BalanceCache?
) : BaseViewModel() {

    /**
     * Set by either stream on its first value or on an error, so a failure still counts as loaded.
     */
    private var isLoaded = false
    private var summary = Summary(0, 0, emptyList())

    private val mutableCfdBalance = MutableLiveData<CfdTradeBalance>()
    val cfdBalance: LiveData<CfdTradeBalance>
        get() = mutableCfdBalance

    private val mutableHistory = MutableLiveData<History>()
    val history: LiveData<History>
        get() = mutableHistory

    init {
        cfdTradeBalanceInteractor.repository
            .observe()
            .observeOn(rxSchedulersProvider.main)
            .distinctUntilChanged()
            .subscribe({
                isLoaded = true
                mutableCfdBalance.value = it
                // The cache is optional, and when it is absent only the LiveData is updated.
                cache?.cfdBalance = it
            }, {
                isLoaded = true
            })
            .autoDispose()

        historyInteractor.repository
            .observe()
            .observeOn(rxSchedulersProvider.main)
            .distinctUntilChanged()
            .doOnNext {
                // doOnNext runs before the subscriber, so summary already holds the new value when
                // history observers are notified.
                summary = it.summary
                cache?.history = it
            }
            .subscribe({
                isLoaded = true
                mutableHistory.value = it
                cache?.history = it
            }, {
                isLoaded = true
            })
            .autoDispose()
    }
}
