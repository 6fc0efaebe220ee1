package interactors

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.soldemex.cryptotradingacademy.feature.trading.fragments.market.TickerInfoState
import remote.RemoteRepository
import subjects.ValueSubject

/**
 * The symbols' tickers, fetched from the backend at start and on refresh.
 */
class TickersInteractor(private val remoteRepository: RemoteRepository) {

    /**
     * tickers reads this subject without hide() and flattens each published list into single
     * tickers, so an empty list yields none.
     */
    val tickersSubject: ValueSubject<List<TickerInfoState>> = ValueSubject.create()

    /**
     * Each ticker, one at a time.
     */
    val tickers: Observable<TickerInfoState> = tickersSubject.flatMapIterable { it }

    init {
        refresh()
    }

    fun refresh(): Disposable = remoteRepository.tickers().publishTo(tickersSubject)
}
