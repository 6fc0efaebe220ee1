/*
 * Backs a trades list whose TradesContent lives in saved state under "KEY_CONTENT". setContent
 * stores new content and then rebuilds trades through tradesSource. In init, each distinct symbols
 * emission replays the stored content through setContent, which rebuilds the list from the same
 * data whenever symbol information changes.
 */
package io.soldemex.cryptotradingacademy.feature.tourney.fragments.trades

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import tourneycontent.TradesContent

import interactors.HistoryInteractor
import interactors.SymbolInformationInteractor

import base.BaseViewModel

import tourneydata.TradesSource

import providers.RxSchedulersProvider

class TourneyTradesViewModel(
    private val rxSchedulersProvider: RxSchedulersProvider,
    private val savedStateHandle: SavedStateHandle,
    private val tradesSource: TradesSource,
    private val historyInteractor: HistoryInteractor,
    private val symbolInformationInteractor: SymbolInformationInteractor,
) : BaseViewModel() {

    val symbolCode = savedStateHandle.get<String>("ARG_SYMBOL_CODE")
    val trades = MutableLiveData<List<Any>>()
    val errorMessage = MutableLiveData<CharSequence>()

    var hasMorePages: Boolean = false

    /**
     * Returns an empty TradesContent when nothing has been stored yet.
     */
    fun getContent(): TradesContent {
        return savedStateHandle.get<TradesContent>("KEY_CONTENT") ?: TradesContent()
    }

    fun setContent(content: TradesContent) {
        // This write has to happen before the rebuild, because the next line reads the content
        // back through getContent.
        savedStateHandle["KEY_CONTENT"] = content

        // Uses the summary and trades of the content just stored, so the list shown matches the
        // saved state.
        trades.value = tradesSource.createItems(getContent().summary, getContent().trades).toMutableList()
    }

    init {
        disposables.add(symbolInformationInteractor.symbolsSubject.hide().observeOn(rxSchedulersProvider.main).distinctUntilChanged().subscribe(
            {
                // Stores the same content again so that the items are rebuilt after the symbol
                // data changes.
                setContent(getContent())
            },
            { error ->
                errorEvent.postValue(error)
                errorMessage.value = error.message
            },
        ))
    }
}
