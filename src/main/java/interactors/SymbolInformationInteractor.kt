package interactors

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.soldemex.cryptotradingacademy.feature.cfd.models.SymbolState
import remote.RemoteRepository
import subjects.ValueSubject

/**
 * The tradable symbols with their state, fetched from the backend at start and on refresh. A
 * screen's own interactor is made for its symbolCode.
 */
class SymbolInformationInteractor(private val remoteRepository: RemoteRepository, private val symbolCode: String? = null) {

    val symbolsSubject: ValueSubject<List<SymbolState>> = ValueSubject.create()
    /**
     * symbolUpdates and symbolInformation are other names for symbolsSubject.
     */
    val symbolUpdates: ValueSubject<List<SymbolState>> get() = symbolsSubject
    val symbolInformation: ValueSubject<List<SymbolState>> get() = symbolsSubject

    /**
     * Each symbol's state, one at a time; only symbolCode's state when it is given.
     */
    val symbolStates: Observable<SymbolState> =
        symbolsSubject.hide().flatMapIterable { it }.filter { symbolCode == null || it.symbolCode == symbolCode }

    /**
     * fetch() publishes the full list into the subject that refresh fills; symbolCode narrows only
     * symbolStates.
     */
    val symbolsSource = FetchSource { remoteRepository.symbolStates().doOnSuccess(symbolsSubject::onNext) }

    /**
     * A fetch runs at construction whether or not symbolCode is set.
     */
    init {
        refresh()
    }

    fun refresh(): Disposable = remoteRepository.symbolStates().publishTo(symbolsSubject)
}
