package streams

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource

/**
 * Applies fn to each value of the source: mode 0 keeps the values for which fn gives true
 * (filter), mode 1 emits what fn gives (map). The declared value type is the source's; a mapping
 * stream is subscribed with a CallbackObserver of the mapped type.
 */
class OperatorStream<T : Any>(source: ObservableSource<T>, fn: (T) -> Any, mode: Int) :
    Stream<T>(operate(source, fn, mode)) {

    private companion object {
        @Suppress("UNCHECKED_CAST")
        fun <T : Any> operate(source: ObservableSource<T>, fn: (T) -> Any, mode: Int): Observable<T> {
            val values = Observable.wrap(source)
            return when (mode) {
                0 -> values.filter { fn(it) == true }
                1 -> values.map { fn(it) as T }
                else -> throw IllegalArgumentException("Unknown mode $mode")
            }
        }
    }
}
