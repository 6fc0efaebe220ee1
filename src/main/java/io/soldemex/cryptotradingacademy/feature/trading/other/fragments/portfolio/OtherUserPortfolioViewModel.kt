/*
 * Shows another user's portfolio, for the user id held in the saved state, together with a loading
 * flag. The repository result is pushed into refreshSubject on the io scheduler. combineLatest
 * with symbol information re-emits the same portfolio whenever symbol information changes, and
 * distinctUntilChanged drops those repeats. Both success and error set loading to false.
 */
package io.soldemex.cryptotradingacademy.feature.trading.other.fragments.portfolio

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import base.BaseViewModel
import base.ViewModelBinder
import interactors.SymbolInformationInteractor
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import providers.RxSchedulersProvider
import remote.RemoteRepository
import tracking.PortfolioAnalytics

class OtherUserPortfolioViewModel(
    savedStateHandle: SavedStateHandle,
    rxSchedulersProvider: RxSchedulersProvider,
    private val remoteRepository: RemoteRepository,
    private val symbolInformationInteractor: SymbolInformationInteractor,
    private val analyticsInteractor: PortfolioAnalytics?
) : BaseViewModel() {

    /**
     * Throws during construction if the argument is missing.
     */
    private val userId: String = savedStateHandle.get(ARG_USER_ID)!!

    /**
     * Has no initial value, so nothing reaches the view until the repository answers.
     */
    private val refreshSubject = BehaviorSubject.create<Portfolio>()

    private val _portfolio = MutableLiveData<Portfolio>()
    val portfolioLive: MutableLiveData<Portfolio> = _portfolio

    /**
     * Starts true so a spinner shows until the first portfolio or an error.
     */
    private val _loadingState = MutableLiveData(true)
    val loadingStateLive: MutableLiveData<Boolean> = _loadingState

    private val portfolioCollector = ViewModelBinder(this)

    init {
        // The portfolio and loading=false wait until symbol information has also emitted at least
        // once, since combineLatest needs a value from both sources.
        subscriptions.addAll(
            Observable.combineLatest(
                refreshSubject,
                symbolInformationInteractor.symbolInformation.hide()
            ) { portfolio, _ -> portfolio }
                .observeOn(rxSchedulersProvider.main)
                .distinctUntilChanged()
                .subscribe({
                    _portfolio.value = it
                    _loadingState.value = false
                }, {
                    _loadingState.value = false
                })
        )
        // Loads the user's portfolio; a failure ends the stream above, which clears the spinner.
        subscriptions.add(
            remoteRepository.userPortfolio(userId).subscribeOn(rxSchedulersProvider.io)
                .subscribe(refreshSubject::onNext, refreshSubject::onError)
        )
    }

    companion object {
        const val ARG_USER_ID = "ARG_USER_ID"
    }
}
