package tasks

import io.reactivex.rxjava3.disposables.Disposable

/**
 * A handle on running work, which disposing stops.
 */
typealias TaskHandle = Disposable
