package interactors

import io.reactivex.rxjava3.disposables.Disposable
import io.soldemex.cryptotradingacademy.feature.trading.fragments.market.SymbolInfoState
import remote.RemoteRepository
import subjects.ValueSubject

/**
 * The user's watch list, fetched from the backend at start and on refresh.
 */
class WatchInteractor(private val remoteRepository: RemoteRepository) {

    val symbolsSubject: ValueSubject<List<SymbolInfoState>> = ValueSubject.create()
    /**
     * symbolsInfo is the same subject under another name.
     */
    val symbolsInfo: ValueSubject<List<SymbolInfoState>> get() = symbolsSubject

    init {
        refresh()
    }

    /**
     * Each call sends a new request, and the list it returns is published as the latest.
     */
    fun refresh(): Disposable = remoteRepository.watchList().publishTo(symbolsSubject)
}
