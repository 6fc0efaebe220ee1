/*
 * Holds the active tourney trading page, the selected symbol and the latest trades list for the
 * screen to observe. On creation it restores the page, with MARKET as the default, and the symbol
 * code from saved state through selectPage. It then subscribes to the trades stream, working on
 * the IO scheduler and delivering on the main scheduler so that onTradesReceived can set LiveData
 * directly. Stream errors go to errorEvent.
 */
package io.soldemex.cryptotradingacademy.feature.tourney.trading.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import base.BaseViewModel
import interactors.TradesInteractor
import models.ActivePage
import providers.RxSchedulersProvider
import symbols.SymbolCode

class TourneyTradingViewModel(
    savedStateHandle: SavedStateHandle,
    private val tradesInteractor: TradesInteractor,
    rxSchedulersProvider: RxSchedulersProvider) : BaseViewModel() {

    private val symbolSource = MutableLiveData<SymbolCode>()
    private val tradesSource = MutableLiveData<List<Any>>()
    private val pageSource = MutableLiveData<ActivePage>()

    val symbol: LiveData<SymbolCode> = symbolSource
    val trades: LiveData<List<Any>> = tradesSource
    val page: LiveData<ActivePage> = pageSource

    init {
        selectPage(
            savedStateHandle.get<ActivePage>("EXTRA_ACTIVE_PAGE") ?: ActivePage.MARKET,
            savedStateHandle.get<String>("EXTRA_SYMBOL_CODE")
        )
        // distinctUntilChanged drops a trades list that equals the previous one, so observers are
        // not notified again for the same data.
        disposables.add(
            tradesInteractor.trades
                .subscribeOn(rxSchedulersProvider.ioScheduler)
                .observeOn(rxSchedulersProvider.mainScheduler)
                .distinctUntilChanged()
                .subscribe({ onTradesReceived(it) }, { onTradesError(it) })
        )
    }

    fun selectPage(page: ActivePage, symbolCode: String?) {
        pageSource.value = page
        // The symbol changes only for MARKET and PORTFOLIO; on any other page, or when symbolCode
        // is null, the previous symbol stays.
        if (page == ActivePage.MARKET || page == ActivePage.PORTFOLIO) {
            symbolCode?.let { symbolSource.value = SymbolCode(it) }
        }
    }

    private fun onTradesReceived(items: List<Any>) {
        tradesSource.value = items
    }

    private fun onTradesError(error: Throwable) {
        errorEvent.postValue(error)
    }
}
