package subscribers

import io.soldemex.cryptotradingacademy.feature.profile.other.ScreenContent
import observers.CallbackObserver

/**
 * Hands another user's profile content to onNext and an error to onError; disposable.
 */
class CallbackSubscriber(onNext: (ScreenContent) -> Unit, onError: (Throwable) -> Unit) :
    CallbackObserver<ScreenContent>(onNext, onError)
