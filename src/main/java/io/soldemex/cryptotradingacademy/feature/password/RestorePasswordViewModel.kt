/*
 * Holds the password reset screen's state. init sets the title from the email step's title
 * resource and its resolved subtitle string, and validateInputs derives the filled, matching and
 * valid flags from the two fields.
 */
package io.soldemex.cryptotradingacademy.feature.password

import academy.gocrypto.trading.R
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import auth.TitleState
import base.SingleLiveEvent
import base.ViewModelBinder
import providers.DispatchersProvider
import remote.RemoteRepository
import resources.ResourcesProvider

class RestorePasswordViewModel(
	private val repository: RemoteRepository,
	private val dispatchersProvider: DispatchersProvider,
	private val resourcesProvider: ResourcesProvider
) : ViewModel() {
	private val title = MutableLiveData<TitleState>()
	/**
	 * Exposes the same LiveData object as title, so writes through either name reach the same
	 * observers.
	 */
	val titleLive: MutableLiveData<TitleState> = title
	private val hasEmailError = MutableLiveData<Boolean>()
	private val hasPasswordError = MutableLiveData<Boolean>()
	private val isLoading = MutableLiveData<Boolean>()
	private val hasCredentials = MutableLiveData<Boolean>()
	private val isPasswordMatching = MutableLiveData<Boolean>()
	private val isValid = MutableLiveData<Boolean>()
	private val navigation = SingleLiveEvent<Any>()
	val navigationLive: LiveData<Any> = navigation
	private val resetPasswordResult = SingleLiveEvent<Any>()
	val resetPasswordResultLive: LiveData<Any> = resetPasswordResult
	private val launchContext = ViewModelBinder(this)

	init {
		TitleState(
			R.string.auth_passwordReset_email_title,
			resourcesProvider.getString(R.string.auth_passwordReset_email_subTitle)
		)
			.also { titleLive.value = it }

	}

	fun validateInputs(password: String, confirmation: String) {
		// Password "abc" with confirmation "abd" gives filled true, matching false and valid
		// false; two blank strings match but are still invalid.
		val isFilled = !password.isBlank()
		val isMatching = password == confirmation
		hasCredentials.value = isFilled
		isPasswordMatching.value = isMatching
		isValid.value = isFilled && isMatching
	}

}
