package observers

import io.reactivex.rxjava3.observers.DisposableObserver

/**
 * An observer that hands values to onNext and an error to onError, and can be disposed (kept in
 * a CompositeDisposable) to end its subscription.
 */
open class CallbackObserver<T : Any>(
    private val onNext: (T) -> Unit,
    private val onError: (Throwable) -> Unit
) : DisposableObserver<T>() {

    override fun onNext(value: T) = onNext.invoke(value)

    override fun onError(error: Throwable) = onError.invoke(error)

    /**
     * Completion is ignored, so only values and errors reach the callbacks.
     */
    override fun onComplete() = Unit
}
