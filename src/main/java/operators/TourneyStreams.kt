package operators

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import streams.Stream

/**
 * A function handed to streams by the numbered adapters: called as a callback (invoke, the
 * result dropped) or as an operator's function (apply).
 */
abstract class AdapterFunction(private val fn: (Any?) -> Any?) : (Any?) -> Unit {
    fun apply(value: Any?): Any? = fn(value)

    override fun invoke(value: Any?) {
        fn(value)
    }
}

/**
 * Applies fn to each value of the source: mode 0 emits what fn gives (map), mode 1 keeps the
 * values for which fn gives true (filter).
 */
open class TransformStream(source: ObservableSource<*>, fn: AdapterFunction, mode: Int) :
    Stream<Any>(operate(source, fn, mode)) {

    private companion object {
        @Suppress("UNCHECKED_CAST")
        fun operate(source: ObservableSource<*>, fn: AdapterFunction, mode: Int): Observable<Any> {
            val values = Observable.wrap(source as ObservableSource<Any>)
            return when (mode) {
                0 -> values.map { fn.apply(it)!! }
                1 -> values.filter { fn.apply(it) == true }
                else -> throw IllegalArgumentException("Unknown mode $mode")
            }
        }
    }
}

/**
 * The same operators as TransformStream, under the name the trading tab uses.
 */
class StreamOperator(source: ObservableSource<*>, fn: AdapterFunction, mode: Int) : TransformStream(source, fn, mode)

/**
 * Passes its source's values on unchanged, hiding what the source is.
 */
class WrappedStream<T : Any>(source: ObservableSource<T>) : Stream<T>(source)

/**
 * Passes its source's values on after handing each to fn (like doOnNext).
 */
class SideEffectStream<T : Any>(source: ObservableSource<T>, fn: AdapterFunction) :
    Stream<T>(Observable.wrap(source).doOnNext { fn.apply(it) })
