package callbacks

import observers.CallbackObserver

/**
 * An observer of any values that hands them to onNext and an error to onError; disposable.
 */
class ConsumerObserver(onNext: (Any) -> Unit, onError: (Throwable) -> Unit) : CallbackObserver<Any>(onNext, onError)
