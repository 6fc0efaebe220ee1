/*
 * Keeps trade history screen state, forwarding each symbol update, observed on the main scheduler,
 * into statusData. Trade content is stored in saved state under "KEY_CONTENT". Setting it maps its
 * entries and filters through the mapper into the list posted to tradesData.
 */
package io.soldemex.cryptotradingacademy.feature.trading.fragments.trades

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import base.BaseViewModel
import content.TradesContent
import interactors.HistoryInteractor
import interactors.SymbolInformationInteractor
import observers.CallbackObserver
import presentation.TradesMapper
import providers.RxSchedulersProvider

class TradesViewModel(
    val rxSchedulersProvider: RxSchedulersProvider,
    val savedStateHandle: SavedStateHandle,
    val mapper: TradesMapper,
    val historyInteractor: HistoryInteractor,
    val symbolInformationInteractor: SymbolInformationInteractor
) : BaseViewModel() {

    val symbolCode: String? = savedStateHandle.get<String>("ARG_SYMBOL_CODE")

    val tradesData = MutableLiveData<Any?>()
    val statusData = MutableLiveData<Any>()

    var isInitialized = false

    init {
        val symbolStream =
            symbolInformationInteractor.symbolUpdates.hide().observeOn(rxSchedulersProvider.mainScheduler)
        val observer = CallbackObserver(
            { symbols: Any -> statusData.postValue(symbols) },
            { error: Throwable -> failureEvent.postValue(error) }
        )
        symbolStream.subscribe(observer)
        disposables.add(observer)
    }

    fun getContent(): TradesContent {
        return savedStateHandle.get<TradesContent>("KEY_CONTENT") ?: TradesContent()
    }

    fun setContent(content: TradesContent) {
        // The write must come before the getContent reads below so that the mapper sees the new
        // content rather than the earlier or default value.
        savedStateHandle["KEY_CONTENT"] = content
        val trades = mutableListOf<Any>()
        // Both getContent calls read the value just saved, so entries and filters come from the
        // same content. The mapped items are copied into a fresh list before posting.
        trades.addAll(mapper.toItems(getContent().entries, getContent().filters))
        tradesData.postValue(trades)
    }
}
