package base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import providers.RxSchedulersProvider

/**
 * Base of the screens' ViewModels: containers for their subscriptions, released when the
 * ViewModel is cleared, an error event, and helpers that bind a stream to the ViewModel's life.
 */
open class BaseViewModel : ViewModel() {

    /**
     * Three separate containers; onCleared clears all of them, so a subscription added to any one
     * ends with the ViewModel.
     */
    val disposables = CompositeDisposable()
    val compositeDisposable = CompositeDisposable()
    val subscriptions = CompositeDisposable()

    /**
     * Errors of the ViewModel's streams and coroutines. A subclass may publish its own event here,
     * as long as it takes a Throwable.
     */
    open val errorEvent: MutableLiveData<in Throwable> = SingleLiveEvent<Throwable>()

    /**
     * The same event under the name the trading tabs use.
     */
    val failureEvent: MutableLiveData<in Throwable>
        get() = errorEvent

    /**
     * Coroutines launched with this send what they throw to errorEvent.
     */
    val exceptionHandler = ViewModelBinder(this)

    /**
     * Subscribes to the source off the main thread and hands each value to onNext on the main
     * thread until the ViewModel is cleared; an error goes to errorEvent.
     */
    fun <T : Any> subscribe(source: Observable<T>, rx: RxSchedulersProvider, onNext: (T) -> Unit) {
        // Added to disposables, so onCleared ends it. An error ends the subscription; onNext gets
        // nothing more after it.
        disposables.add(
            source.subscribeOn(rx.io)
                .observeOn(rx.main)
                .subscribe(onNext) { errorEvent.postValue(it) }
        )
    }

    /**
     * subscribeTo, bindStream, observeStream and input all call subscribe, with the same threading
     * and lifetime.
     */
    fun <T : Any> subscribeTo(source: Observable<T>, rx: RxSchedulersProvider, onNext: (T) -> Unit) =
        subscribe(source, rx, onNext)

    fun <T : Any> bindStream(source: Observable<T>, rx: RxSchedulersProvider, onNext: (T) -> Unit) =
        subscribe(source, rx, onNext)

    fun <T : Any> observeStream(source: Observable<T>, rx: RxSchedulersProvider, onNext: (T) -> Unit) =
        subscribe(source, rx, onNext)

    fun <T : Any> Observable<T>.input(rx: RxSchedulersProvider, onNext: (T) -> Unit) =
        subscribe(this, rx, onNext)

    /**
     * Keeps the subscription until the ViewModel is cleared.
     */
    fun Disposable.autoDispose() {
        disposables.add(this)
    }

    /**
     * clear() disposes what each container holds; unlike dispose(), it leaves the container open
     * to new additions.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        compositeDisposable.clear()
        subscriptions.clear()
    }
}
