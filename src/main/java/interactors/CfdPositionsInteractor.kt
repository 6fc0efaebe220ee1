package interactors

import io.reactivex.rxjava3.disposables.Disposable
import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdPosition
import remote.RemoteRepository
import subjects.ValueSubject

/**
 * The open positions, fetched from the backend at start and on load.
 */
class CfdPositionsInteractor(private val remoteRepository: RemoteRepository) {

    val positionsSubject: ValueSubject<List<CfdPosition>> = ValueSubject.create()
    val positionUpdates: ValueSubject<List<CfdPosition>> get() = positionsSubject

    /**
     * Each subscription to fetch() sends a new request and publishes all positions, unfiltered,
     * into the subject that load fills. A filtered load and this fetch replace each other's list.
     */
    val positionsSource = FetchSource { remoteRepository.positions().doOnSuccess(positionsSubject::onNext) }

    init {
        // Passing null loads the positions of every symbol.
        load(null)
    }

    /**
     * Fetches the positions again: all of them, or only those of the given symbol.
     */
    fun load(symbolCode: String?): Disposable = remoteRepository.positions()
        .map { positions -> positions.filter { symbolCode == null || it.symbolCode == symbolCode } }
        .publishTo(positionsSubject)
}
