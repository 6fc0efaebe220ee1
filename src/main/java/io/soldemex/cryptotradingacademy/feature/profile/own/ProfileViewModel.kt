/*
 * Feeds the user's own profile screen field by field, binding each source to its own LiveData
 * rather than building one list. The balance and statistic streams are subscribed directly, with
 * failures posted to errorEvent. User info, extra info, the profile summary and the profile
 * details go through the base class's observeStream. Once every subscription is in place, four
 * caches are asked to refresh, and onCleared releases both repositories.
 */
package io.soldemex.cryptotradingacademy.feature.profile.own

import androidx.lifecycle.MutableLiveData

import io.soldemex.cryptotradingacademy.feature.cfd.models.TradeBalance
import io.soldemex.cryptotradingacademy.feature.cfd.models.TradingStatistic

import interactors.CfdTradeBalanceInteractor
import trading.TradingStatisticsInteractor

import profilecache.ProfileCacheRepository

import base.BaseViewModel

import userinfo.UserInfoCacheRepository

import tradestats.TradeStatsRepository

import analytics.AnalyticsInteractor


import observers.CallbackObserver

import providers.DispatchersProvider
import providers.RxSchedulersProvider

class ProfileViewModel(
        rxSchedulersProvider: RxSchedulersProvider,
        dispatchersProvider: DispatchersProvider,
        cfdTradeBalanceInteractor: CfdTradeBalanceInteractor,
        tradingStatisticsInteractor: TradingStatisticsInteractor,
        private val tradeStatsRepository: TradeStatsRepository,
        private val analyticsInteractor: AnalyticsInteractor,
        private val profileCacheRepository: ProfileCacheRepository,
        private val userInfoCacheRepository: UserInfoCacheRepository
) : BaseViewModel() {
    val balanceData = MutableLiveData<TradeBalance>()
    val tradeStatsData = MutableLiveData<TradingStatistic>()

    val extraData = MutableLiveData<Any>()
    val nameData = MutableLiveData<String>()
    val avatarData = MutableLiveData<String>()
    val followersData = MutableLiveData<Int>()
    val followingData = MutableLiveData<Int>()
    val postsData = MutableLiveData<Int>()
    val likesData = MutableLiveData<Int>()
    /**
     * Starts at 0 rather than null.
     */
    val levelData = MutableLiveData(0)
    val ratingData = MutableLiveData<Double>()
    val bioData = MutableLiveData<String?>()

    init {
        // These two streams have no main thread switch, so postValue is called from the io scheduler;
        // errors go to errorEvent, as the base class's streams do.
        val balanceStream = cfdTradeBalanceInteractor.cache.observe()
                .subscribeOn(rxSchedulersProvider.io)
        val balanceObserver = CallbackObserver(balanceData::postValue) { errorEvent.postValue(it) }
        balanceStream.subscribe(balanceObserver)
        // Kept in the base class's disposables, apart from the repositories' own sets.
        disposables.add(balanceObserver)
        val statisticStream = tradingStatisticsInteractor.cache.observe()
                .subscribeOn(rxSchedulersProvider.io)
        val statisticObserver = CallbackObserver(tradeStatsData::postValue) { errorEvent.postValue(it) }
        statisticStream.subscribe(statisticObserver)
        disposables.add(statisticObserver)

        // The user's name goes to nameData, the rank from the extra info to extraData.
        observeStream(userInfoCacheRepository.observeUserInfo().map { it.name }, rxSchedulersProvider, nameData::postValue)

        observeStream(userInfoCacheRepository.extraInfoCache.stream, rxSchedulersProvider, extraData::postValue)
        // The summary stream's values are posted to followingData unchanged.
        observeStream(profileCacheRepository.summaryCache.stream, rxSchedulersProvider, followingData::postValue)
        // The bio may be null, and a null is posted as is.
        observeStream(profileCacheRepository.detailsCache.stream.map { it.bio }, rxSchedulersProvider, bioData::postValue)

        // Requested only after all subscriptions exist; the disposables are held by each
        // repository.
        userInfoCacheRepository.disposables.add(userInfoCacheRepository.userInfoCache.refresh())
        userInfoCacheRepository.disposables.add(userInfoCacheRepository.extraInfoCache.refresh())
        profileCacheRepository.disposables.add(profileCacheRepository.detailsCache.refresh())
        profileCacheRepository.disposables.add(profileCacheRepository.summaryCache.refresh())
    }

    override fun onCleared() {
        super.onCleared()
        // The profile cache's set is only cleared, while the user info repository is disposed as a
        // whole.
        profileCacheRepository.disposables.clear()
        userInfoCacheRepository.dispose()
    }
}
