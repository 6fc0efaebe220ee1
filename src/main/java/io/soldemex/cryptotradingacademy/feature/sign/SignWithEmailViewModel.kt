/*
 * Holds the state and one-shot events for the email sign-in and sign-up screen. The starting
 * SignState comes from saved state, and init replays it into stateEvent so the first observer sees
 * it. Most other members are public LiveData or SingleLiveEvent holders that the screen and its
 * binder read and write directly.
 */
package io.soldemex.cryptotradingacademy.feature.sign

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import interstitial.InterstitialInteractor
import local.LocalDataSource
import remote.RemoteRepository
import base.SingleLiveEvent
import base.ViewModelBinder
import preferences.PreferencesContainer
import auth.SignState
import analytics.AnalyticsInteractor
import providers.DispatchersProvider

class SignWithEmailViewModel(
    savedStateHandle: SavedStateHandle,
    private val repository: RemoteRepository,
    private val dispatchersProvider: DispatchersProvider,
    private val preferencesContainer: PreferencesContainer,
    private val analyticsInteractor: AnalyticsInteractor,
    private val localDataSource: LocalDataSource,
    private val interstitialInteractor: InterstitialInteractor
) : ViewModel() {

/**
 * If no EXTRA_STATE is passed, the screen opens in SignState.SING_IN.
 */
private val initialState = savedStateHandle.get<SignState>("EXTRA_STATE") ?: SignState.SING_IN

    val stateEvent = SingleLiveEvent<SignState>()

    val clearError = MutableLiveData<Boolean>()

    val deviceId = MutableLiveData<String>()

    val showSkip = MutableLiveData<Boolean>()

    val logInVisibility = MutableLiveData<Boolean>()

    val signInEvent = SingleLiveEvent<Unit>()

    val signUpEvent = SingleLiveEvent<Unit>()

    val completePassEvent = SingleLiveEvent<Unit>()

    val forgotPassEvent = SingleLiveEvent<Unit>()

    /**
     * Keeps the starting state as an ordinary LiveData, apart from the stateEvent emissions.
     */
    val initialStateLiveData = MutableLiveData(initialState)

    val appbarButtonEvent = SingleLiveEvent<Unit>()

    val actionMessageEvent = SingleLiveEvent<String>()

    val viewModelBinder = ViewModelBinder(this)

    init {
        // Uses setValue rather than postValue, so the state is set at once during construction,
        // which has to run on the main thread.
        stateEvent.value = initialState
    }


}
