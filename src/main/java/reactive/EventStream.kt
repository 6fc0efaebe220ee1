package reactive

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import streams.Stream

/**
 * Combines streams: each factory emits the combination of the latest values once every source
 * has emitted, and again whenever one of them emits.
 */
class EventStream<T : Any>(source: ObservableSource<T>) : Stream<T>(source) {

    companion object {
        fun <A : Any, B : Any, R : Any> combine2(
            first: ObservableSource<A>,
            second: ObservableSource<B>,
            combiner: (A, B) -> R
        ): EventStream<R> = EventStream(Observable.combineLatest(first, second, combiner))

        fun <A : Any, B : Any, C : Any, R : Any> combine3(
            first: ObservableSource<A>,
            second: ObservableSource<B>,
            third: ObservableSource<C>,
            combiner: (A, B, C) -> R
        ): EventStream<R> = EventStream(Observable.combineLatest(first, second, third, combiner))
    }
}
