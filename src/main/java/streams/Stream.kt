package streams

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.functions.Function3
import observers.CallbackObserver

/**
 * An Observable over another source, with the names the screens use for Rx operators:
 * deliverOn and observeWith deliver on a scheduler, runOn subscribes on one.
 */
open class Stream<T : Any>(private val source: ObservableSource<T>) : Observable<T>() {

    override fun subscribeActual(observer: Observer<in T>) {
        source.subscribe(observer)
    }

    fun deliverOn(scheduler: Scheduler): Stream<T> = Stream(observeOn(scheduler))

    fun observeWith(scheduler: Scheduler): Stream<T> = Stream(observeOn(scheduler))

    fun runOn(scheduler: Scheduler): Stream<T> = Stream(subscribeOn(scheduler))

    fun asObservable(): Stream<T> = this

    /**
     * Subscribes a callback observer whose value type the compiler cannot match with this
     * stream's (a stream that maps its values, see OperatorStream).
     */
    @Suppress("UNCHECKED_CAST")
    fun subscribe(observer: CallbackObserver<*>) {
        subscribe(observer as Observer<in T>)
    }

    /**
     * A callback observer of this stream's value type (or a supertype): the plain subscription,
     * so that the call does not match both subscribe functions above.
     */
    @JvmName("subscribeCallback")
    fun subscribe(observer: CallbackObserver<in T>) {
        subscribe(observer as Observer<in T>)
    }

    companion object {
        /**
         * Emits the combiner's result for the latest value of each source, once all three have
         * emitted.
         */
        fun <A : Any, B : Any, C : Any, R : Any> combine(
            first: ObservableSource<A>,
            second: ObservableSource<B>,
            third: ObservableSource<C>,
            combiner: Function3<in A, in B, in C, out R>
        ): Stream<R> = Stream(combineLatest(first, second, third, combiner))
    }
}
