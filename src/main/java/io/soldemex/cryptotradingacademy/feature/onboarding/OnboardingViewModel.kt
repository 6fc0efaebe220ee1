/*
 * Sends the student's consent choice to the server and records it locally. setConsent raises
 * loading, stores the choice in preferences only when the response is valid, saves preferences,
 * clears loading and then posts navigation. Navigation therefore follows whether or not the server
 * accepted the choice. isEnabled holds the formatted onboarding bonus from the app config.
 */
package io.soldemex.cryptotradingacademy.feature.onboarding

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import base.SingleLiveEvent
import base.ViewModelBinder
import config.AppConfigProvider
import providers.DispatchersProvider
import formatting.formatOutput
import kotlinx.coroutines.launch
import preferences.PreferencesContainer
import remote.RemoteRepository

class OnboardingViewModel(
	appConfigProvider: AppConfigProvider,
	private val repository: RemoteRepository,
	private val dispatchersProvider: DispatchersProvider,
	private val preferencesContainer: PreferencesContainer,
) : ViewModel() {
	private val launchContext = ViewModelBinder(this)
	val isEnabled = MutableLiveData(appConfigProvider.config.onboarding.bonus.formatOutput(false))
	private val isLoading = MutableLiveData<Boolean>()

	private val navigation = SingleLiveEvent<Any>()
	private val errors = SingleLiveEvent<Any>()

	fun setConsent(isConsented: Boolean) {
		viewModelScope.launch(launchContext) {
			isLoading.postValue(true)
			preferencesContainer.apply {
				if (repository.studentConsent(isConsented).isValid)
					preferences().isConsentAgreed = isConsented
			}.save()
			isLoading.postValue(false)
			navigation.postValue(Unit)
		}
	}
}
