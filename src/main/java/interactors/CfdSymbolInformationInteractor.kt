package interactors

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.soldemex.cryptotradingacademy.feature.cfd.models.SymbolState
import java.math.BigDecimal
import remote.RemoteRepository
import subjects.ValueSubject

/**
 * The symbols' states and prices by symbol code, fetched from the backend at start and on
 * refresh. A screen's own interactor is made for its symbolCode.
 */
class CfdSymbolInformationInteractor(private val remoteRepository: RemoteRepository, private val symbolCode: String? = null) {

    /**
     * A symbol's price now, and its last traded price as the backend writes it.
     */
    data class CfdSymbolInformation(
        val symbolCode: String,
        val description: String,
        val price: BigDecimal,
        val lastPrice: String
    )

    val symbols: ValueSubject<Map<String, SymbolState>> = ValueSubject.create()
    val symbolInformationSubject: ValueSubject<Map<String, CfdSymbolInformation>> = ValueSubject.create()

    /**
     * Each symbol's information, one at a time; only symbolCode's information when it is given.
     */
    val symbolInformation: Observable<CfdSymbolInformation> = symbolInformationSubject.hide()
        .flatMapIterable { it.values }.filter { symbolCode == null || it.symbolCode == symbolCode }

    init {
        refresh()
    }

    /**
     * Emits the whole map of every symbol; symbolCode does not narrow it.
     */
    fun bindOnlyTopSymbolPrice(): Observable<Map<String, CfdSymbolInformation>> = symbolInformationSubject.hide()

    /**
     * Both requests must succeed, and nothing is published until both lists have arrived. The
     * states are published first, then the information.
     */
    fun refresh(): Disposable = remoteRepository.symbolStates()
        .zipWith(remoteRepository.symbolInformation()) { states, information -> states to information }
        .subscribeOn(Schedulers.io())
        .subscribe({ (states, information) ->
            symbols.onNext(states.associateBy { it.symbolCode })
            // associateBy keeps the last entry for each symbolCode, so a duplicate code replaces
            // the earlier entry.
            symbolInformationSubject.onNext(information.associateBy { it.symbolCode })
        }, {
            // A failure of either request goes to both subjects, so readers of either one see it.
            symbols.onError(it)
            symbolInformationSubject.onError(it)
        })
}
