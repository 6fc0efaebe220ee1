package interactors

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.soldemex.cryptotradingacademy.feature.balance.History
import remote.RemoteRepository
import subjects.ValueSubject

/**
 * The account's history of closed trades, fetched from the backend at start and on refresh.
 */
class HistoryInteractor(private val remoteRepository: RemoteRepository) {

    private val history: ValueSubject<History> = ValueSubject.create()

    /**
     * This gives read access only: the subject stays private and reaches readers through hide().
     */
    inner class HistoryRepository {
        fun observe(): Observable<History> = history.hide()
    }

    val repository = HistoryRepository()

    /**
     * Every new interactor fetches the history once when it is constructed.
     */
    init {
        refresh()
    }

    fun refresh(): Disposable = remoteRepository.history().publishTo(history)
}
