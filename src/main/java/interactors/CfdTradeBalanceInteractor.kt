/*
 * Each fetched balance is pushed into two subjects together, and a failure goes to both. Screens
 * read through one inner BalanceRepository, which four alias properties all return.
 */
package interactors

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.soldemex.cryptotradingacademy.feature.cfd.models.TradeBalance
import java.math.BigDecimal
import remote.RemoteRepository
import subjects.ValueSubject

/**
 * The trading account's balance, fetched from the backend at start and on refresh. It is
 * published whole (tradeBalance) and as its total (balanceSubject).
 */
class CfdTradeBalanceInteractor(private val remoteRepository: RemoteRepository) {

    val tradeBalance: ValueSubject<TradeBalance> = ValueSubject.create()
    val balanceSubject: ValueSubject<BigDecimal> = ValueSubject.create()

    val balance: ValueSubject<TradeBalance> get() = tradeBalance
    val balanceUpdates: ValueSubject<BigDecimal> get() = balanceSubject

    /**
     * Each subscription to fetch runs a new request and, on success, publishes it as refresh does.
     */
    val balanceSource = FetchSource { remoteRepository.balance().doOnSuccess(::publish) }

    /**
     * The balance as the screens read it.
     */
    inner class BalanceRepository {
        fun observe(): Observable<TradeBalance> = tradeBalance.hide()
        fun observeTradeBalance(): Observable<TradeBalance> = observe()
        /**
         * LATEST keeps only the newest total when a subscriber falls behind.
         */
        fun observeBalance(): Flowable<BigDecimal> = balanceSubject.toFlowable(BackpressureStrategy.LATEST)
        /**
         * The total as a Float; digits beyond a float's precision are lost.
         */
        fun balance(): Observable<Float> = balanceSubject.map { it.toFloat() }
    }

    val balanceRepository = BalanceRepository()
    val repository: BalanceRepository get() = balanceRepository
    val tradeBalanceRepository: BalanceRepository get() = balanceRepository
    val cache: BalanceRepository get() = balanceRepository

    init {
        // The first fetch starts as soon as the interactor is built, on the io scheduler.
        refresh()
    }

    fun bindTradeBalance(): Observable<TradeBalance> = tradeBalance.hide()

    /**
     * Fetches the balance again.
     */
    fun refresh(): Disposable = remoteRepository.balance()
        .subscribeOn(Schedulers.io())
        .subscribe(::publish) {
            tradeBalance.onError(it)
            balanceSubject.onError(it)
        }

    /**
     * Both subjects are fed from one response, so here the whole balance and its total match.
     */
    private fun publish(balance: TradeBalance) {
        tradeBalance.onNext(balance)
        balanceSubject.onNext(balance.balanceTotal)
    }
}
