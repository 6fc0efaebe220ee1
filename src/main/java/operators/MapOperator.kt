package operators

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import streams.Stream

/**
 * Emits mapper's result for each value of the source; flags is unused.
 */
class MapOperator<T : Any, R : Any>(
    source: ObservableSource<T>,
    mapper: (T) -> R,
    @Suppress("UNUSED_PARAMETER") flags: Int
) : Stream<R>(Observable.wrap(source).map { mapper(it) })
