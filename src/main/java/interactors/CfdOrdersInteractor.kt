package interactors

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdOrder
import remote.RemoteRepository
import subjects.ValueSubject

/**
 * The pending orders, fetched from the backend at start and on load.
 */
class CfdOrdersInteractor(private val remoteRepository: RemoteRepository) {

    val ordersSubject: ValueSubject<List<CfdOrder>> = ValueSubject.create()

    /**
     * Every new interactor sends one request as it is constructed.
     */
    init {
        load()
    }

    /**
     * hide() keeps readers from pushing values into the subject.
     */
    fun bindOrders(): Observable<List<CfdOrder>> = ordersSubject.hide()

    fun load(): Disposable = remoteRepository.orders().publishTo(ordersSubject)
}
