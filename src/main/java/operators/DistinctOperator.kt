package operators

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.BiPredicate
import io.reactivex.rxjava3.functions.Function
import streams.Stream

/**
 * Passes on the values of the source whose key (keySelector) the comparer finds different from
 * the previous value's; flags is unused.
 */
class DistinctOperator<T : Any>(
    source: ObservableSource<T>,
    keySelector: Function<Any, Any>,
    comparer: BiPredicate<Any, Any>,
    @Suppress("UNUSED_PARAMETER") flags: Int
) : Stream<T>(Observable.wrap(source).distinctUntilChanged { previous, next ->
    comparer.test(keySelector.apply(previous), keySelector.apply(next))
})
