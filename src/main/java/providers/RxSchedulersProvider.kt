package providers

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The schedulers streams run and deliver on. The screens name them differently; the names below
 * the first three are the same schedulers.
 */
class RxSchedulersProvider {
    val io: Scheduler = Schedulers.io()
    val computation: Scheduler = Schedulers.computation()
    val main: Scheduler = AndroidSchedulers.mainThread()

    val ioScheduler: Scheduler get() = io
    /**
     * workScheduler is the io scheduler, not computation.
     */
    val workScheduler: Scheduler get() = io
    val mainThread: Scheduler get() = main
    val mainScheduler: Scheduler get() = main
    /**
     * Results are delivered on the Android main thread.
     */
    val resultScheduler: Scheduler get() = main
}
