/*
 * Holds the state for the first sign-in screen. It exposes sign-in and sign-up events, a talkback
 * text holder, and a flag that says whether email sign-in is offered; the flag is read once from
 * the app config at construction.
 */
package io.soldemex.cryptotradingacademy.feature.sign.start

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import config.AppConfigProvider
import interstitial.InterstitialInteractor
import local.LocalDataSource
import remote.RemoteRepository
import util.orDefault
import base.SingleLiveEvent
import base.ViewModelBinder
import preferences.PreferencesContainer
import analytics.AnalyticsInteractor
import providers.DispatchersProvider

class SignStartViewModel(
    appConfigProvider: AppConfigProvider,
    private val repository: RemoteRepository,
    private val dispatchersProvider: DispatchersProvider,
    private val preferencesContainer: PreferencesContainer,
    private val analyticsInteractor: AnalyticsInteractor,
    private val localDataSource: LocalDataSource,
    private val interstitialInteractor: InterstitialInteractor
) : ViewModel() {

    val viewModelBinder = ViewModelBinder(this)

    val talkback = MutableLiveData<String>()

    /**
     * The config is read only once, when the view model is built. A missing emailEnabled value
     * goes through orDefault(false), so the email option starts out as false.
     */
    val signWithEmailEvent = MutableLiveData<Boolean>(
        appConfigProvider.config().sign().emailEnabled(
        ).orDefault(false)
    )

    val signInEvent = SingleLiveEvent<Unit>()

    val signUpEvent = SingleLiveEvent<Unit>()

}
