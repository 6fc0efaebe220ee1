/*
 * Presents another user's tournament profile and tells whether it is the viewer's own. On
 * construction it subscribes to the cached user info on Rx schedulers and keeps the latest value
 * in cachedUserInfo. presentUserProfile launches loadProfile, which fetches the profile, compares
 * its id with that cached value, clears progress and publishes the profile. presentContent turns
 * each published profile into a progress or content screen. The cache must deliver before the
 * fetch ends, or the own-profile check compares against null.
 */
package io.soldemex.cryptotradingacademy.feature.profile.tournament

import observers.ResultObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import ads.AppAdsInteractor
import remote.RemoteRepository
import java.util.UUID
import model.UserInfo
import model.UserId
import kotlinx.coroutines.launch
import base.BaseViewModel
import base.SingleLiveEvent
import base.ViewModelBinder
import userinfo.UserInfoCacheRepository
import analytics.AnalyticsInteractor
import providers.RxSchedulersProvider
import profileui.ProfileUiMapper

class TournamentUserProfileViewModel(
    savedStateHandle: SavedStateHandle,
    private val appAdsInteractor: AppAdsInteractor,
    private val analyticsInteractor: AnalyticsInteractor,
    rxSchedulersProvider: RxSchedulersProvider,
    private val userInfoCacheRepository: UserInfoCacheRepository,
    private val remoteRepository: RemoteRepository,
    private val uiMapper: ProfileUiMapper
) : BaseViewModel() {

    private val userId: UserId = savedStateHandle.get<UserId>("EXTRA_USER_ID")!!
    private val tabTag = UUID.randomUUID().toString()

    private val data = MutableLiveData<Any>()
    private val progress = MutableLiveData(true)
    private val ownProfileEvent = SingleLiveEvent<Any>()
    private val presentProfile = SingleLiveEvent<Any>()

    private val binder = ViewModelBinder(this)

    private var cachedUserInfo: UserInfo? = null

    init {
        val userInfo = userInfoCacheRepository.getUserInfo()
            .observeOn(rxSchedulersProvider.computation)
            .subscribeOn(rxSchedulersProvider.io)
        // A cache error only clears the loading flag, so cachedUserInfo stays null.
        val observer = ResultObserver<UserInfo>({ cachedUserInfo = it }, ::onUserInfoCacheError)
        userInfo.subscribe(observer)
        compositeDisposable.add(observer)
    }

    /**
     * This is mapped from data alone, so a change to progress by itself emits nothing. While
     * progress is true, any profile still maps to Progress.
     */
    val presentContent = data.map { data ->
        if (data == null || progress.value == true) {
            Screen.Show.Progress
        } else {
            Screen.Show.Content(data)
        }
    }

    val loading = progress
    val ownProfile = ownProfileEvent
    val profileEvent = presentProfile

    override fun onCleared() {
        super.onCleared()

        userInfoCacheRepository.cancel()
    }

    private fun onUserInfoCacheError(throwable: Throwable) {
        progress.postValue(false)
    }

    fun presentUserProfile() {
        viewModelScope.launch(binder) {
            loadProfile(this@TournamentUserProfileViewModel)
        }

        // The event name comes from ownProfile's value at call time, which the load just launched
        // above may not have set yet.
        analyticsInteractor.sendEvent(
            if (ownProfile.value == true) "profileDidPresent" else "userProfileOtherDidPresent",
            null
        )
    }

    companion object {
        /**
         * Fetches the user's profile and shows it, and tells whether it is the viewer's own.
         */
        suspend fun loadProfile(model: TournamentUserProfileViewModel) {
            val profile = model.remoteRepository.fetchUserProfile(model.userId.value)
            model.ownProfileEvent.value = profile.id == model.cachedUserInfo?.id
            // Progress is cleared before data is set because presentContent reads progress.value
            // when data changes. In the other order, the profile would map to Progress.
            model.progress.value = false
            model.data.value = profile
        }
    }
}
