package interactors

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.soldemex.cryptotradingacademy.feature.cfd.models.SymbolState
import remote.RemoteRepository
import subjects.ValueSubject

/**
 * The tradable symbols with their state, fetched from the backend at start and on refresh.
 */
class SymbolInformationInteractor(private val remoteRepository: RemoteRepository) {

    val symbolsSubject: ValueSubject<List<SymbolState>> = ValueSubject.create()
    val symbolUpdates: ValueSubject<List<SymbolState>> get() = symbolsSubject
    val symbolInformation: ValueSubject<List<SymbolState>> get() = symbolsSubject

    /**
     * Each symbol's state, one at a time.
     */
    val symbolStates: Observable<SymbolState> = symbolsSubject.hide().flatMapIterable { it }

    val symbolsSource = FetchSource { remoteRepository.symbolStates().doOnSuccess(symbolsSubject::onNext) }

    init {
        refresh()
    }

    fun refresh(): Disposable = remoteRepository.symbolStates().publishTo(symbolsSubject)
}
