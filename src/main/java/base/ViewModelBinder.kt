package base

import android.util.Log
import androidx.lifecycle.ViewModel
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The coroutine context a ViewModel launches its work with: an exception that escapes the work
 * goes to the ViewModel's errorEvent (a plain ViewModel has none, so the error is logged).
 */
open class ViewModelBinder(private val viewModel: ViewModel) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    /**
     * Runs on the thread the coroutine failed on, so the event is posted rather than set.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val owner = viewModel
        // Any subclass of BaseViewModel, including one that overrides errorEvent, gets the
        // exception there.
        if (owner is BaseViewModel) {
            owner.errorEvent.postValue(exception)
        } else {
            Log.e(owner.javaClass.simpleName, "Work failed", exception)
        }
    }
}
