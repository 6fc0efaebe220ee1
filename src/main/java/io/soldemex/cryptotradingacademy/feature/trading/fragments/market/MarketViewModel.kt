/*
 * Supplies market screen content and listens to the watch and ticker streams. getContent returns
 * the content saved under KEY_CONTENT, or a new MarketContent when nothing is saved. Watch symbol
 * info is subscribed without schedulers, so it is handled on whatever thread the source emits on.
 * Tickers are converted to TickerInfoState on the IO scheduler, deduplicated, stripped of entries
 * with an empty symbol code, and delivered on the main scheduler. Errors from both streams go to
 * errorEvent.
 */
package io.soldemex.cryptotradingacademy.feature.trading.fragments.market

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import base.BaseViewModel
import interactors.TickersInteractor
import interactors.WatchInteractor
import models.MarketContent
import providers.RxSchedulersProvider
import session.SessionInteractor

class MarketViewModel(
    rxSchedulersProvider: RxSchedulersProvider,
    private val savedStateHandle: SavedStateHandle,
    private val watchInteractor: WatchInteractor,
    private val tickersInteractor: TickersInteractor,
    private val sessionInteractor: SessionInteractor?) : BaseViewModel() {

    private val subscribedSymbols = LinkedHashSet<String>()
    private val contentSource = MutableLiveData<MarketContent>()

    val contentData: LiveData<MarketContent> = contentSource

    init {
        disposables.addAll(
                watchInteractor.symbolsInfo.hide().subscribe(::onSymbolsInfoReceived) { onWatchError(it) },
                tickersInteractor.tickers.hide()
                        .subscribeOn(rxSchedulersProvider.ioScheduler)
                        .map {
                            // The conversion runs before distinctUntilChanged, so repeats are
                            // judged by TickerInfoState equality rather than by the raw ticker.
                            TickerInfoState(
                                    it.symbolCode, it.priceDay, it.priceMin, it.priceMax, it.priceAsk, it.priceBid, it.priceChange, it.priceChangePrc)
                        }
                        .distinctUntilChanged()
                        .filter { it.symbolCode.isNotEmpty() }
                        .observeOn(rxSchedulersProvider.mainScheduler)
                        .subscribe({ onTickerUpdate(it) }, { onTickerError(it) })
        )
    }

    /**
     * The result is not written back to the handle, so each call without saved content returns a
     * separate new MarketContent.
     */
    fun getContent() : MarketContent {
        return savedStateHandle.get<MarketContent>("KEY_CONTENT") ?: MarketContent()
    }

    private fun onSymbolsInfoReceived(items: List<SymbolInfoState>) {

    }

    private fun onWatchError(error: Throwable) {
        errorEvent.postValue(error)
    }

    private fun onTickerUpdate(it: TickerInfoState) {

    }

    private fun onTickerError(error: Throwable) {
        errorEvent.postValue(error)
    }
}
