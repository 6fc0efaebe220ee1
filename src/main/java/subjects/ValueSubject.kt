package subjects

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.Subject
import streams.Stream

/**
 * A subject that holds its latest value and replays it to each new subscriber. An error ends the
 * subscriptions that are open, but the subject stays usable: later subscribers get the values
 * published after it.
 */
open class ValueSubject<T : Any> protected constructor(initial: T?) : Subject<T>() {

    @Volatile
    private var subject: BehaviorSubject<T> =
        if (initial == null) BehaviorSubject.create() else BehaviorSubject.createDefault(initial)

    val value: T?
        get() = subject.value

    fun asObservable(): Stream<T> = Stream(this)

    fun asStream(): Stream<T> = Stream(this)

    override fun subscribeActual(observer: Observer<in T>) {
        subject.subscribe(observer)
    }

    override fun onSubscribe(d: Disposable) = Unit

    override fun onNext(t: T) = subject.onNext(t)

    override fun onError(e: Throwable) {
        val failed = subject
        subject = BehaviorSubject.create()
        failed.onError(e)
    }

    override fun onComplete() = subject.onComplete()

    override fun hasObservers() = subject.hasObservers()

    override fun hasThrowable() = subject.hasThrowable()

    override fun hasComplete() = subject.hasComplete()

    override fun getThrowable(): Throwable? = subject.throwable

    companion object {
        fun <T : Any> withValue(value: T) = ValueSubject(value)

        fun <T : Any> createDefault(value: T) = ValueSubject(value)

        fun <T : Any> create() = ValueSubject<T>(null)
    }
}
