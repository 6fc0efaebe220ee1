package wrappers

import io.reactivex.rxjava3.core.ObservableSource
import streams.Stream

/**
 * Wraps a source, hiding what it is.
 */
class StreamWrapper<T : Any>(source: ObservableSource<T>) : Stream<T>(source)
