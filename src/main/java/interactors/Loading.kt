package interactors

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import subjects.ValueSubject

/**
 * Fetches off the main thread and publishes the result to the subject, or the failure.
 */
internal fun <T : Any> Single<T>.publishTo(subject: ValueSubject<T>): Disposable =
    subscribeOn(Schedulers.io()).subscribe(subject::onNext, subject::onError)
