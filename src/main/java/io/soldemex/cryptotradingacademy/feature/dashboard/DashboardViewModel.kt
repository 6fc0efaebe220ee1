/*
 * Drives the dashboard by keeping a DashboardContent in the SavedStateHandle under "KEY_CONTENT"
 * and turning it into banner, portfolio, daily bonus, challenge and tutorial outputs in
 * loadContent. Two Rx streams started in init feed it. The first merges user info and cached
 * balance into the stored content with with() and re-renders it. The second combines trade
 * balance, cooldown and ad availability to decide whether the rewarded ad button is enabled.
 * Errors from either stream go to errorEvent, and clearing the view model calls clear on the user
 * info repository and the home cache.
 */
package io.soldemex.cryptotradingacademy.feature.dashboard

import academy.gocrypto.trading.R
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import analytics.AnalyticsInteractor
import formatting.formatBalance
import banner.DashboardBanner
import base.BaseViewModel
import base.SingleLiveEvent
import interactors.CfdTradeBalanceInteractor
import config.AppConfigProvider
import dashboard.DashboardContent
import formatting.formatAmount
import home.HomeCacheRepository
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function3
import io.reactivex.rxjava3.processors.BehaviorProcessor
import kotlinx.coroutines.Job
import portfolio.createPortfolioState
import preferences.PreferencesContainer
import profile.ProfileInteractor
import providers.DispatchersProvider
import providers.RxSchedulersProvider
import remote.RemoteRepository
import rewarded.RewardedCoolDownInteractor
import userinfo.UserInfoCacheRepository
import users.displayTitle

class DashboardViewModel(
    rxSchedulersProvider: RxSchedulersProvider,
    private val savedStateHandle: SavedStateHandle,
    private val userInfoCacheRepository: UserInfoCacheRepository,
    private val profileInteractor: ProfileInteractor,
    private val cfdTradeBalanceInteractor: CfdTradeBalanceInteractor,
    private val remoteRepository: RemoteRepository,
    private val dispatchersProvider: DispatchersProvider,
    private val rewardedCoolDownInteractor: RewardedCoolDownInteractor,
    private val analyticsInteractor: AnalyticsInteractor,
    private val homeCacheRepository: HomeCacheRepository,
    private val preferencesContainer: PreferencesContainer,
    private val appConfigProvider: AppConfigProvider
) : BaseViewModel() {

    private var contentJob: Job? = null

    /**
     * Set by the cooldown stream: true once the cooldown is zero or below, false while it is
     * positive.
     */
    var canShowRewarded = true
    /**
     * Seeded with false so combineLatest has a value from the start, and the ad button stays off
     * until true is emitted.
     */
    val isRewardedAdAvailable = BehaviorProcessor.createDefault(false)
    /**
     * Seeded with 0, meaning no cooldown; any value above 0 keeps the ad button off.
     */
    val cooldownTime = BehaviorProcessor.createDefault(0L)
    val bannerData = MutableLiveData<Any?>()
    val banner = bannerData
    val portfolioStateData = MutableLiveData<Any?>()
    val portfolioState = portfolioStateData
    val bonusAvailableData = MutableLiveData<Any?>()
    val bonusAvailable = bonusAvailableData
    val hasCompletedChallengesData = MutableLiveData<Any?>()
    val hasCompletedChallenges = hasCompletedChallengesData

    val errorEventData = SingleLiveEvent<Any?>()
    override val errorEvent = errorEventData
    val rewardedAdEventData = SingleLiveEvent<Any?>()
    val rewardedAdEvent = rewardedAdEventData
    val tutorialEventData = SingleLiveEvent<Any?>()
    val tutorialEvent = tutorialEventData
    val navigationEventData = SingleLiveEvent<Any?>()
    val navigationEvent = navigationEventData
    val balanceData = MutableLiveData<Any?>()
    /**
     * Shows whatever value the trade balance stream last wrote into balanceData, converted with
     * toString.
     */
    val balanceText = balanceData.map { it.toString() }

    val dailyBonusEventData = SingleLiveEvent<Any?>()
    val dailyBonusEvent = dailyBonusEventData
    val rewardedAdButtonData = MutableLiveData<Any?>()
    val rewardedAdButton = rewardedAdButtonData
    val cooldownTextData = MutableLiveData<Any?>()
    val cooldownText = cooldownTextData

    init {
        // Renders the stored or default content right away, before either stream has emitted.
        loadContent()
        // combineLatest emits only after both sources have emitted once, then on every change of
        // either. Equal pairs are dropped, and each new pair is merged into the stored content
        // before loadContent re-renders it on the main scheduler.
        disposables.addAll(
            Observable.combineLatest(
                userInfoCacheRepository.userInfo(),
                userInfoCacheRepository.balanceCache.updates,
                BiFunction { userInfo: Any, balance: Any -> userInfo to balance }
            )
                .subscribeOn(rxSchedulersProvider.io)
                .observeOn(rxSchedulersProvider.main)
                .distinctUntilChanged()
                .subscribe({ savedStateHandle["KEY_CONTENT"] = getContent().with(it); loadContent() }, { errorEventData.value = it })
        )
        // The balance value is ignored by the map, but combineLatest still waits for the first
        // balance before publishing any button state. The balance source also writes balanceData
        // along the way. Example: available true with cooldown 30 maps to false, and once the
        // cooldown reaches 0 it maps to true. distinctUntilChanged updates the button only when
        // that result changes.
        disposables.add(
            Flowable.combineLatest(
                cfdTradeBalanceInteractor.balanceRepository.observeBalance()
                    .subscribeOn(rxSchedulersProvider.io)
                    .observeOn(rxSchedulersProvider.main)
                    .distinctUntilChanged()
                    .doOnNext { balanceData.value = it },
                cooldownTime.doOnNext(::updateRewardedAdAvailability),
                isRewardedAdAvailable,
                Function3 { balance: Any, coolDown: Long, isAvailable: Boolean ->
                    Triple(balance, coolDown, isAvailable)
                }
            )
                .map { (_, coolDown, isAvailable) -> isAvailable && coolDown <= 0L }
                .distinctUntilChanged()
                .subscribe({ rewardedAdButtonData.value = it }, { errorEventData.value = it })
        )
    }

    override fun onCleared() {
        super.onCleared()
        userInfoCacheRepository.clear()
        homeCacheRepository.cache.clear()
    }

    private fun updateRewardedAdAvailability(coolDown: Long) {
        canShowRewarded = coolDown <= 0L
    }

    fun loadContent() {
        val content = getContent()
        content.apply {
            // A null user counts as not registered, so the banner then shows the registration
            // bonus text and the sign-up icon.
            val isRegistered = user?.isAnonymous == false
            // showBonus is true only while no user is loaded, which is separate from the
            // registered check used for the text and icon.
            bannerData.value = DashboardBanner(
                info = user?.let { displayTitle(it) },
                userName = user?.name.orEmpty(),
                balance = formatBalance(balance),
                description = if (isRegistered) {
                    profileInteractor.resourceProvider.context.getString(
                        R.string.dashboard_profile_banner_howToEarn
                    )
                } else {
                    // Inserts the registration bonus amount from the config repository, formatted
                    // by formatAmount, into the banner text.
                    profileInteractor.resourceProvider.context.getString(
                        R.string.dashboard_profile_banner_registrationBonus,
                        formatAmount(
                            profileInteractor.configRepository.config().bonuses.registrationBonus,
                            false
                        )
                    )
                },
                showBonus = user == null,
                icon = if (isRegistered) {
                    R.drawable.walletNotice
                } else {
                    R.drawable.ic_sign_up_bonus_vector
                }
            )
            portfolioStateData.value = createPortfolioState(profileInteractor, portfolio)

            // Missing bonus info or a missing daily bonus counts as not available.
            bonusAvailableData.value = bonusInfo?.dailyBonus?.isAvailable == true

            // Null challenges and an empty list both give false.
            hasCompletedChallengesData.value = challenges?.any {
                it.isCompleted
            } == true
            // The tutorial is considered only after user, portfolio and bonus info have all
            // arrived.
            if (user != null && portfolio != null && bonusInfo != null) {
                preferencesContainer.tutorial().apply {
                    if (!showTutorial) {
                        return@apply
                    }

                    // When the remote config flag is off, showTutorial is set to false and saved,
                    // so later calls return early at the check above even if the flag turns on.
                    if (appConfigProvider.config().getBoolean("isTutorialAvailable")) {
                        tutorialEventData.value = true
                    } else {
                        preferencesContainer.tutorial().showTutorial = false
                        preferencesContainer.save()
                    }
                }
            }
        }
    }

    /**
     * Defaults to a content with zero balance and every other part null when nothing is stored, so
     * loadContent never gets null.
     */
    fun getContent() = savedStateHandle.get<DashboardContent>(
        key = "KEY_CONTENT"
    ) ?: DashboardContent(
        user = null,
        balance = 0,
        portfolio = null,
        bonusInfo = null,
        challenges = null
    )

}
