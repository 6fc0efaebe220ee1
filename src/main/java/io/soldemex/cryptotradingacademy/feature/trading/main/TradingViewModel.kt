/*
 * Forwards trades from TradesInteractor to tradesLive on the main scheduler and skips consecutive
 * equal values. An error is posted once to tradeEventsLive and ends the subscription, which is
 * added to subscriptions.
 */
package io.soldemex.cryptotradingacademy.feature.trading.main

import androidx.lifecycle.MutableLiveData
import base.BaseViewModel
import base.SingleLiveEvent
import interactors.TradesInteractor
import providers.RxSchedulersProvider

class TradingViewModel(private val tradesInteractor: TradesInteractor, rxSchedulersProvider: RxSchedulersProvider) : BaseViewModel() {

    // OUTPUTS

    private val _tradeEvents = SingleLiveEvent<Any>()

    private val _trades = MutableLiveData<Any>()
    val tradeEventsLive: SingleLiveEvent<Any> = _tradeEvents
    val tradesLive: MutableLiveData<Any> = _trades

    init {
        tradesInteractor.trades
            .observeOn(rxSchedulersProvider.main)
            .distinctUntilChanged()
            .subscribe({ _trades.value = it }, { _tradeEvents.value = it })
            .also { subscriptions.add(it) }
    }
}
