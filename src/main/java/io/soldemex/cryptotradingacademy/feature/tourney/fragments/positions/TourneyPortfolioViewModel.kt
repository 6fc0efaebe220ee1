/*
 * Publishes the open positions list. The positions and symbols streams are combined, so the list
 * is republished when either of them changes. distinctUntilChanged compares the whole pair, but
 * only the positions part reaches positions. portfolio is a second name for the same LiveData.
 */
package io.soldemex.cryptotradingacademy.feature.tourney.fragments.positions

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import interactors.CfdPositionsInteractor
import interactors.SymbolInformationInteractor
import interactors.WatchInteractor

import base.BaseViewModel

import tourneydata.PriceCache

import io.reactivex.rxjava3.core.Observable

import providers.RxSchedulersProvider

class TourneyPortfolioViewModel(
    rxSchedulersProvider: RxSchedulersProvider,
    private val savedStateHandle: SavedStateHandle,
    private val cfdPositionsInteractor: CfdPositionsInteractor,
    watchInteractor: WatchInteractor,
    private val symbolInformationInteractor: SymbolInformationInteractor,
    private val priceCache: PriceCache,
) : BaseViewModel() {

    val positions = MutableLiveData<List<Any>>()
    /**
     * This is the same instance as positions, so observers of either name see every update.
     */
    val portfolio = positions

    init {
        // Nothing is published until both streams have emitted at least once. Results move to the
        // main scheduler before setValue is called.
        disposables.addAll(
            Observable.combineLatest(
                cfdPositionsInteractor.positionsSubject.hide(),
                symbolInformationInteractor.symbolsSubject.hide(),
            ) { openPositions, symbols ->
                Pair(openPositions, symbols)
            }.observeOn(rxSchedulersProvider.main).distinctUntilChanged().subscribe(
                { (openPositions, _) ->
                    positions.value = openPositions
                },
                { error ->
                    errorEvent.postValue(error)
                },
            ),
        )
    }
}
