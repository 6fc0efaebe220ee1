package base

import androidx.lifecycle.ViewModel

/**
 * Handles what a ViewModel's coroutine throws, the same way as ViewModelBinder.
 */
class CoroutineErrorHandler(viewModel: ViewModel) : ViewModelBinder(viewModel)
