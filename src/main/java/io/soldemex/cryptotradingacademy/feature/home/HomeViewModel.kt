/*
 * Feeds the home screen by subscribing, at construction, to the trade balance, the cached user
 * info, the avatar and the header, and posting each value into its own LiveData for the view to
 * observe. The balance stream forwards only changed values and sends failures to errorLiveData.
 * The avatar and header data streams are wired before their load calls start. The loads'
 * disposables are kept by the repositories themselves, and onCleared clears them there. A stored
 * start-up flag is passed once through a single-shot event and then reset.
 */
package io.soldemex.cryptotradingacademy.feature.home

import androidx.lifecycle.MutableLiveData
import observers.CallbackObserver
import remote.RemoteRepository
import cache.CacheRepository
import interactors.CfdTradeBalanceInteractor
import base.BaseViewModel
import base.SingleLiveEvent
import rewarded.RewardedCoolDownInteractor
import userinfo.UserInfoCacheRepository
import preferences.PreferencesContainer
import analytics.AnalyticsInteractor
import providers.DispatchersProvider
import providers.RxSchedulersProvider

class HomeViewModel(
    rxSchedulersProvider: RxSchedulersProvider,
    repository: RemoteRepository,
    dispatchersProvider: DispatchersProvider,
    cfdTradeBalanceInteractor: CfdTradeBalanceInteractor,
    private val preferencesContainer: PreferencesContainer,
    private val analyticsInteractor: AnalyticsInteractor,
    rewardedCoolDownInteractor: RewardedCoolDownInteractor,
    private val cacheRepository: CacheRepository,
    private val userInfoCacheRepository: UserInfoCacheRepository
) : BaseViewModel() {

    val balanceLiveData = MutableLiveData<Float>()
    val errorLiveData = MutableLiveData<Throwable>()
    val userInfoLiveData = MutableLiveData<PostUserRest>()
    val userAvatarLiveData = MutableLiveData<Address>()
    val headerLiveData = MutableLiveData<Header>()
    /**
     * These three start with fixed text, and nothing in this class updates them.
     */
    val availableBalance = MutableLiveData<String>("$7,000")
    val allTimeEarned = MutableLiveData<String>("$300")
    val balanceTextLiveData = MutableLiveData<String>("0")
    val menuItemSelectedLiveData = SingleLiveEvent<Boolean>()
    val preferencesLiveData = SingleLiveEvent<Preferences>()
    val rewardLiveData = MutableLiveData<Int>()
    val coolDownLiveData = MutableLiveData<RewardedCoolDown>()

    init {
        val balanceSingle = (
            cfdTradeBalanceInteractor
                .balanceRepository
                .balance()
                .observeOn(rxSchedulersProvider.io).distinctUntilChanged()
        )
        val balanceObserver = CallbackObserver<Float>(
            { rate -> balanceLiveData.postValue(rate) },
            { errorLiveData.postValue(it) })
        balanceSingle.subscribe(balanceObserver)
        // This observer goes into the base class's disposables rather than a repository's, so the
        // explicit clear calls in onCleared do not cover it.
        disposables.add(balanceObserver)
        userInfoCacheRepository
            .userInfo()
            .input(rxSchedulersProvider, { userInfoLiveData.postValue(it) })

        val avatarRequest = userInfoCacheRepository.avatarRequest
        avatarRequest
            .data
            .input(rxSchedulersProvider, { userAvatarLiveData.postValue(it) })
        val headerRequest = cacheRepository.headerRequest
        headerRequest
            .data
            .input(rxSchedulersProvider, { headerLiveData.postValue(it) })
        // Loads start only after the streams above are wired. The returned disposables are held by
        // the repositories and released in onCleared.
        userInfoCacheRepository.disposables.add(userInfoCacheRepository.userInfoRequest.load())
        userInfoCacheRepository.disposables.add(avatarRequest.load())
        cacheRepository.disposables.add(headerRequest.load())
        // The flag is read here, before it is reset just below, so observers receive the stored
        // value rather than false.
        menuItemSelectedLiveData.postValue(preferencesContainer.home.loadPreferencesOnStart)
        // The flag is delivered once, then cleared and persisted
        if (preferencesContainer.home.loadPreferencesOnStart) {
            preferencesContainer.home.loadPreferencesOnStart = false
            preferencesContainer.savePreferences()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the repository work started in init: the user info repository through clear,
        // and the header load through its disposables.
        userInfoCacheRepository.clear()
        cacheRepository.disposables.clear()
    }

}
