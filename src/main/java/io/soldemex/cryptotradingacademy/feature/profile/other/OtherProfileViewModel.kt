/*
 * Shows another user's profile. The user's id is read from saved state, and the screen follows the
 * user info cache stream. Each emitted info is wrapped in ScreenContent, with repeats of the
 * previous value dropped, and is posted to screenContent; screenModels maps that into a list
 * through the factory. A success sets the error flag to false, and a failure clears the content
 * and sets the flag to true. loadIfNeeded reads that flag to decide whether and how to reload, and
 * onCleared disposes the repository after the base cleanup.
 */
package io.soldemex.cryptotradingacademy.feature.profile.other

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import ads.AppAdsInteractor

import remote.RemoteRepository

import java.util.UUID

import base.BaseViewModel
import base.CoroutineErrorHandler
import base.SingleLiveEvent

import userinfo.UserInfoCacheRepository

import analytics.AnalyticsInteractor

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch
import androidx.lifecycle.map

import providers.RxSchedulersProvider



import profilemodels.ProfileModelsFactory

import subscribers.CallbackSubscriber

class OtherProfileViewModel(
    savedStateHandle: SavedStateHandle,
    private val appAdsInteractor: AppAdsInteractor,
    private val analyticsInteractor: AnalyticsInteractor,
    rxSchedulersProvider: RxSchedulersProvider,
    private val userInfoCacheRepository: UserInfoCacheRepository,
    private val remoteRepository: RemoteRepository,
    private val contentFactory: ProfileModelsFactory
) : BaseViewModel() {
    /**
     * The !! throws if the extra is absent, so the view model cannot be built without a user id.
     */
    private val userId = savedStateHandle.get<String>("EXTRA_USER_ID")!!
    /**
     * A new random value for each instance, so two screens for the same user get different ids.
     */
    val requestId = UUID.randomUUID().toString()
    private val screenContent = MutableLiveData<ScreenContent>()
    private val contentData = MutableLiveData<Any>()
    private val errorEvents = SingleLiveEvent<Boolean?>()
    private val navigationEvents = SingleLiveEvent<Any>()

    private val errorHandler = CoroutineErrorHandler(this)

    /**
     * Recomputed on each screenContent change. For example, the null posted after an error gives
     * an empty list.
     */
    val screenModels = screenContent.map(this::createScreenModels)

    val contentDataOut get() = contentData
    val errorEventsOut get() = errorEvents
    val navigationEventsOut get() = navigationEvents

    init {
        // Maps user info to screen content and skips values equal to the previous one
        val stream = userInfoCacheRepository.observeUserInfo()
                .map { userInfo -> ScreenContent(userInfo) }
                .distinctUntilChanged()
                .subscribeOn(rxSchedulersProvider.io)
                .observeOn(rxSchedulersProvider.main)
        // Content is posted asynchronously while the error flag is set at once, so observers can
        // see false before the new content arrives. setting value directly relies on the stream
        // observing on the main scheduler.
        val observer = CallbackSubscriber(
                { content ->
                    screenContent.postValue(content)
                    errorEvents.value = false
                },
                {
                    // Clearing the content empties screenModels, so a failed load shows no stale
                    // profile.
                    screenContent.postValue(null)
                    errorEvents.value = true
                })
        stream.subscribe(observer)
        // The subscription is kept in the base class's disposables rather than the repository's.
        disposables.add(observer)
        // The refresh is requested only after the subscription exists; its disposable goes to the
        // repository's own set.
        userInfoCacheRepository.disposables.add(userInfoCacheRepository.userInfoCache.refresh())
    }

    override fun onCleared() {
        super.onCleared()
        userInfoCacheRepository.dispose()
    }

    /**
     * Does nothing while an error is shown. Otherwise it asks the repository to load again; the
     * content shown stays until the new one arrives.
     */
    fun loadIfNeeded() {
        if (errorEvents.value == true) {
            return
        }

        // false means content has loaded, so the reload runs in a coroutine under the error
        // handler. Any other value, such as null before the first result, falls to the else
        // branch, which calls the loader directly on the caller's thread.
        if (errorEvents.value == false) {
            viewModelScope.launch(errorHandler) {
                userInfoCacheRepository.loadUserInfo()
            }
        } else {
            userInfoCacheRepository.loadUserInfo()
        }
    }

    /**
     * The other user's header and badge; none while there is no content.
     */
    fun createScreenModels(content: ScreenContent?): List<Any> =
        content?.let { contentFactory.createProfile(it.userInfo) }.orEmpty()
}
