package interactors

import io.reactivex.rxjava3.disposables.Disposable
import io.soldemex.cryptotradingacademy.feature.trading.fragments.market.TickerInfoState
import remote.RemoteRepository
import streams.Stream
import subjects.ValueSubject

/**
 * The symbols' tickers, fetched from the backend at start and on refresh.
 */
class TickersInteractor(private val remoteRepository: RemoteRepository) {

    val tickersSubject: ValueSubject<List<TickerInfoState>> = ValueSubject.create()

    /**
     * Each ticker, one at a time.
     */
    val tickers: Stream<TickerInfoState> = Stream(tickersSubject.hide().flatMapIterable { it })

    init {
        refresh()
    }

    fun refresh(): Disposable = remoteRepository.tickers().publishTo(tickersSubject)
}
