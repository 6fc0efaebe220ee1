package cache

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * A value fetched from the backend and kept for the screens. Each refresh fetches it again and
 * publishes it; a new subscriber gets the kept value first. With autoLoad, the first subscriber
 * to an empty cache starts a fetch. A failed fetch ends the open subscriptions with its error;
 * later subscribers get what later fetches bring.
 */
class Cache<T : Any>(private val autoLoad: Boolean = true, private val request: () -> Single<T>) {

    @Volatile
    private var latest: T? = null

    @Volatile
    private var publisher = PublishSubject.create<T>()

    /**
     * defer reads the kept value and the subject anew for each subscriber, so one arriving after a
     * failure gets the new subject.
     */
    val observable: Observable<T> = Observable.defer {
        val next = publisher
        val kept = latest
        // Every subscriber that finds the cache empty starts a fetch of its own.
        if (kept == null && autoLoad) {
            refresh()
        }
        kept?.let { next.startWithItem(it) } ?: next
    }

    val stream: Observable<T> get() = observable
    val source: Observable<T> get() = observable
    val data: Observable<T> get() = observable

    fun refresh(): Disposable = request()
        .subscribeOn(Schedulers.io())
        .subscribe({
            latest = it
            publisher.onNext(it)
        }, {
            // A subject that has had onError takes nothing more, so it is swapped out before the
            // error is sent; the kept value stays.
            val failed = publisher
            publisher = PublishSubject.create()
            failed.onError(it)
        })

    fun load(): Disposable = refresh()

    fun connect(): Disposable = refresh()

    /**
     * Forgets the kept value.
     */
    fun clear() {
        latest = null
    }
}
