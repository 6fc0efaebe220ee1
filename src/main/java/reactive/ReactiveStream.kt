package reactive

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import streams.Stream

/**
 * combineLatest over two or three sources.
 */
class ReactiveStream<T : Any>(source: ObservableSource<T>) : Stream<T>(source) {

    companion object {
        fun <A : Any, B : Any, R : Any> combineLatest(
            first: ObservableSource<A>,
            second: ObservableSource<B>,
            combiner: (A, B) -> R
        ): ReactiveStream<R> = ReactiveStream(Observable.combineLatest(first, second, combiner))

        fun <A : Any, B : Any, C : Any, R : Any> combineLatest(
            first: ObservableSource<A>,
            second: ObservableSource<B>,
            third: ObservableSource<C>,
            combiner: (A, B, C) -> R
        ): ReactiveStream<R> = ReactiveStream(Observable.combineLatest(first, second, third, combiner))
    }
}
