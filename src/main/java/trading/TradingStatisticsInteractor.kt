/*
 * Keeps the latest trading statistic in a value subject, feeds it from the backend through
 * publishTo, and exposes it read-only through cache.
 */
package trading

import interactors.publishTo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.soldemex.cryptotradingacademy.feature.cfd.models.TradingStatistic
import remote.RemoteRepository
import subjects.ValueSubject

/**
 * The user's trading statistics, fetched from the backend at start and on refresh.
 */
class TradingStatisticsInteractor(private val remoteRepository: RemoteRepository) {

    /**
     * A failed fetch resets this subject rather than ending it, so a later refresh can still
     * publish to it.
     */
    private val statistic: ValueSubject<TradingStatistic> = ValueSubject.create()

    inner class StatisticCache {
        fun observe(): Observable<TradingStatistic> = statistic.hide()
    }

    val cache = StatisticCache()

    init {
        refresh()
    }

    fun refresh(): Disposable = remoteRepository.tradingStatistic().publishTo(statistic)
}
