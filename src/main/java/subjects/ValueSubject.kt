package subjects

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * A subject that holds its latest value and replays it to each new subscriber. An error ends the
 * subscriptions that are open, but the subject stays usable: later subscribers get the values
 * published after it.
 */
class ValueSubject<T : Any> private constructor() : Subject<T>() {

    /**
     * Volatile, so that a subject swapped in by onError is seen by threads that subscribe later.
     */
    @Volatile
    private var subject: BehaviorSubject<T> = BehaviorSubject.create()

    val value: T?
        get() = subject.value

    override fun subscribeActual(observer: Observer<in T>) {
        subject.subscribe(observer)
    }

    /**
     * Upstream disposables are ignored, so the subject never cancels its sources.
     */
    override fun onSubscribe(d: Disposable) = Unit

    override fun onNext(t: T) = subject.onNext(t)

    override fun onError(e: Throwable) {
        // The fresh subject is in place before the error goes out, so an observer that
        // resubscribes from onError joins the new one.
        val failed = subject
        subject = BehaviorSubject.create()
        failed.onError(e)
    }

    /**
     * Not swapped like an error is, so once complete the subject stays complete.
     */
    override fun onComplete() = subject.onComplete()

    override fun hasObservers() = subject.hasObservers()

    override fun hasThrowable() = subject.hasThrowable()

    override fun hasComplete() = subject.hasComplete()

    override fun getThrowable(): Throwable? = subject.throwable

    companion object {
        fun <T : Any> create() = ValueSubject<T>()
    }
}
