package providers

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The coroutine dispatchers work runs on.
 */
class DispatchersProvider {
    /**
     * io is for blocking calls, background for CPU work.
     */
    val io: CoroutineDispatcher = Dispatchers.IO
    val background: CoroutineDispatcher = Dispatchers.Default
}
