package interactors

import io.reactivex.rxjava3.disposables.Disposable
import io.soldemex.cryptotradingacademy.feature.trading.trade.details.CfdTrade
import remote.RemoteRepository
import subjects.ValueSubject

/**
 * The account's trades, fetched from the backend at start and on refresh.
 */
class TradesInteractor(private val remoteRepository: RemoteRepository) {

    val trades: ValueSubject<List<CfdTrade>> = ValueSubject.create()

    init {
        refresh()
    }

    /**
     * A failed fetch reaches readers as an error on trades, not as an empty list.
     */
    fun refresh(): Disposable = remoteRepository.trades().publishTo(trades)
}
