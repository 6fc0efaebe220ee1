/*
 * Builds the rows of a market list by pairing watched symbols with their latest tickers. The
 * constructor subscribes to the watched-symbols stream, whose values go to onSymbolsInfoReceived,
 * and to a tickers stream that is mapped and filtered. Both observers are held in
 * compositeDisposable, so they end together. Each symbols update reads the current value of the
 * tickers subject rather than the tickers stream, and posts a whole new list to marketData.
 */
package io.soldemex.cryptotradingacademy.feature.tourney.fragments.market

import extra.ExtraInteractor

import rxadapters.MarketCallback
import rxadapters.RxFunctionAdapter
import rxadapters.SymbolsInfoReceivedReference
import rxadapters.TickersCheck
import rxadapters.TickersTransform

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import callbacks.RxCallbackAdapter

import models.MarketContent

import interactors.TickersInteractor
import interactors.WatchInteractor

import base.BaseViewModel

import observers.CallbackObserver


import providers.RxSchedulersProvider

import io.soldemex.cryptotradingacademy.feature.trading.fragments.market.SymbolInfoState

class TourneyMarketViewModel(
    rxSchedulersProvider: RxSchedulersProvider,
    val savedState: SavedStateHandle,
    val watchInteractor: WatchInteractor,
    val tickersInteractor: TickersInteractor,
    val extraInteractor: ExtraInteractor?,
) : BaseViewModel() {

    /**
     * Insertion-ordered set, so symbol codes repeated across updates are stored once, in
     * first-seen order.
     */
    val selectedSymbols = linkedSetOf<String>()
    /**
     * Read from saved state on every access; when the key holds nothing, a fresh MarketContent is
     * returned instead.
     */
    val content: MarketContent get() = savedState.get<MarketContent>(KEY_CONTENT) ?: MarketContent()

    val marketData = MutableLiveData<List<TourneyMarketItem>>()
    val marketDataView: MutableLiveData<List<TourneyMarketItem>> = marketData

    init {
        val symbols = watchInteractor.symbolsSubject.hide()
        val symbolsObserver = CallbackObserver(
            RxCallbackAdapter(
                28,
                SymbolsInfoReceivedReference(
                    1,
                    this,
                    TourneyMarketViewModel::class.java,
                    "onSymbolsInfoReceived",
                    "onSymbolsInfoReceived(Ljava/util/List;)V",
                    0
                )
            ),
            RxCallbackAdapter(
                29,
                MarketCallback(this, 0)
            ),
        )
        symbols.subscribe(symbolsObserver)

        // Subscription happens on the work scheduler, while map and filter come after observeOn
        // and so run on the result scheduler.
        val tickers = tickersInteractor.tickersSubject.hide()
            .observeOn(rxSchedulersProvider.resultScheduler)
            .map(RxFunctionAdapter(0, TickersTransform.INSTANCE))
            .filter(RxFunctionAdapter(1, TickersCheck.INSTANCE))
            .subscribeOn(rxSchedulersProvider.workScheduler)
        val tickersObserver = CallbackObserver(
            RxFunctionAdapter(2, MarketCallback(this, 1)),
            RxFunctionAdapter(3, MarketCallback(this, 2)),
        )
        tickers.subscribe(tickersObserver)

        compositeDisposable.addAll(symbolsObserver, tickersObserver)
    }

    /**
     * Shows the watched symbols, each with its latest ticker; they arrive on the thread their
     * source publishes on, so the rows are posted.
     */
    fun onSymbolsInfoReceived(items: List<SymbolInfoState>) {
        selectedSymbols.addAll(items.map { it.symbolCode })
        // orEmpty covers a subject that has no value yet, in which case every row gets a null
        // ticker.
        val tickers = tickersInteractor.tickersSubject.value.orEmpty()
        // Each row takes the first ticker whose code matches; with tickers only for BTC/USD, an
        // ETH/USD row carries null.
        marketData.postValue(items.map { symbol ->
            TourneyMarketItem(symbol.symbolCode, symbol.description, tickers.find { it.symbolCode == symbol.symbolCode })
        })
    }

    companion object {
        private const val KEY_CONTENT = "KEY_CONTENT"
    }
}
