package streams

import io.reactivex.rxjava3.core.ObservableSource

/**
 * Passes its source's values on unchanged.
 */
class ForwardingStream<T : Any>(source: ObservableSource<T>) : Stream<T>(source)
