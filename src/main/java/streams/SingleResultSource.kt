package streams

import io.reactivex.rxjava3.core.Observable
import org.reactivestreams.Publisher

/**
 * A flowable source seen as an Observable, one result at a time.
 */
class SingleResultSource<T : Any>(source: Publisher<T>) : Stream<T>(Observable.fromPublisher(source))
