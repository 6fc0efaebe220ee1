/*
 * Merges position updates with symbol updates into a single stream of position and symbol pairs.
 * Each pair is delivered on the main scheduler and posted to portfolioData. Errors go to
 * failureEvent, and the observer is kept in disposables.
 */
package io.soldemex.cryptotradingacademy.feature.trading.fragments.positions

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import base.BaseViewModel
import interactors.CfdPositionsInteractor
import interactors.SymbolInformationInteractor
import observers.CallbackObserver
import presentation.CfdItemProvider
import io.reactivex.rxjava3.core.Observable
import providers.RxSchedulersProvider

class PortfolioViewModel(
    rxSchedulersProvider: RxSchedulersProvider,
    val savedStateHandle: SavedStateHandle,
    val cfdPositionsInteractor: CfdPositionsInteractor,
    val symbolInformationInteractor: SymbolInformationInteractor,
    val valueProvider: CfdItemProvider
) : BaseViewModel() {

    val portfolioData : MutableLiveData<Any> = MutableLiveData()

    /**
     * This is the same LiveData instance as portfolioData, not a copy, so posts to either are seen
     * through both.
     */
    val portfolio : MutableLiveData<Any> = portfolioData

    init {
        // combineLatest waits until both positions and symbols have emitted once, then re-emits a pair
        // on every change of either.
        val portfolioStream =
            Observable.combineLatest(
                cfdPositionsInteractor.positionUpdates.hide(),
                symbolInformationInteractor.symbolUpdates.hide()
            ) { positions, symbols -> positions to symbols }
                .observeOn(rxSchedulersProvider.mainScheduler)
        val observer = CallbackObserver(
            { portfolioState: Any ->
                portfolioData.postValue(portfolioState) },
            { error: Throwable -> failureEvent.postValue(error) }
        )
        portfolioStream.subscribe(observer)
        // Since combineLatest terminates when either source errors, one failure reported to
        // failureEvent ends portfolio updates for this subscription.
        disposables.addAll(observer)
    }
}
