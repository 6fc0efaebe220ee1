package streams

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource

/**
 * Emits fn's result for each value of the source.
 */
class TransformedStream<T : Any, R : Any>(source: ObservableSource<T>, fn: (T) -> R) :
    Stream<R>(Observable.wrap(source).map { fn(it) })
