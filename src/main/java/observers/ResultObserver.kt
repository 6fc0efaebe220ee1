package observers

import io.reactivex.rxjava3.observers.DisposableSingleObserver

/**
 * Observes a single result: onSuccess gets it, onError the failure.
 */
class ResultObserver<T : Any>(
    private val onSuccess: (T) -> Unit,
    private val onError: (Throwable) -> Unit
) : DisposableSingleObserver<T>() {

    /**
     * A Single calls exactly one of onSuccess or onError, once.
     */
    override fun onSuccess(value: T) = onSuccess.invoke(value)

    override fun onError(error: Throwable) = onError.invoke(error)
}
