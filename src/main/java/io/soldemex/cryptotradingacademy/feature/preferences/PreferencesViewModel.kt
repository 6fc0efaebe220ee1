/*
 * Holds the preferences screen's observable state: two toast event channels, a version string
 * fixed at construction, progress and error flags, and logout events. The coroutine launched from
 * init is the only code that writes to any of them, and it touches only the progress flag. The
 * dependencies passed to the constructor are kept as fields, and a coroutine error handler is
 * built around this instance.
 */
package io.soldemex.cryptotradingacademy.feature.preferences

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import interstitial.InterstitialInteractor

import remote.RemoteRepository

import cache.CacheSource

import base.CoroutineErrorHandler
import base.SingleLiveEvent

import analytics.AnalyticsInteractor

import androidx.lifecycle.viewModelScope

import providers.DispatchersProvider

import kotlinx.coroutines.launch

class PreferencesViewModel(
    private val repository: RemoteRepository,
    private val dispatchersProvider: DispatchersProvider,
    private val scopeLauncher: CacheSource,
    private val interstitialInteractor: InterstitialInteractor,
    private val analyticsInteractor: AnalyticsInteractor
) : ViewModel() {
    private val _toastEvent = SingleLiveEvent<Any>()
    val toastEvent get() = _toastEvent

    private val _toastEvents = SingleLiveEvent<Any>()
    val toastEvents get() = _toastEvents

    private val _appVersion = MutableLiveData("1.1.19 (72)")
    val appVersion get() = _appVersion

    private val _progressData = MutableLiveData<Boolean>()
    val progressData get() = _progressData

    private val _errorData = MutableLiveData<Boolean>()
    val errorData get() = _errorData

    private val _logoutEvents = SingleLiveEvent<Any>()
    val logoutEvents get() = _logoutEvents

    private val errorHandler = CoroutineErrorHandler(this)

    var attemptCount = 0

    init {
        // Both values are posted in a row with no work between them. LiveData delivers only the
        // last value posted before the main thread runs, so observers may see only false.
        viewModelScope.launch(errorHandler) {
            _progressData.postValue(true)
            _progressData.postValue(false)
        }
    }
}
