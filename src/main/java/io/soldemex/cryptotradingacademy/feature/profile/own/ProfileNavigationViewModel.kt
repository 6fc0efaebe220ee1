/*
 * Builds the user's own profile screen as one list of item models, merged from five sources: user
 * info, the extra info rank, the trade balance, trading statistics and the profile detail items.
 * Every emission reads the current ProfileContent from saved state and copies it with one field
 * replaced. It then passes the copy to publishContent, which saves it back and rebuilds the whole
 * list. Saved state is therefore the one shared record that merges all streams, and the list
 * always reflects the latest value of each. Subscriptions are set up first; refreshes of three
 * caches are requested afterwards.
 */
package io.soldemex.cryptotradingacademy.feature.profile.own

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import io.soldemex.cryptotradingacademy.feature.cfd.models.TradeBalance
import io.soldemex.cryptotradingacademy.feature.cfd.models.TradingStatistic

import java.util.ArrayList

import interactors.CfdTradeBalanceInteractor
import trading.TradingStatisticsInteractor

import profilecache.ProfileCacheRepository

import base.BaseViewModel
import base.SingleLiveEvent

import userinfo.UserInfoCacheRepository


import observers.CallbackObserver

import providers.RxSchedulersProvider

import profilemodels.ProfileModelsFactory

import profilecontent.ProfileContent

import profileitems.ProfileBadgeItem

import balancemodels.createBalance

import userformat.displayName

class ProfileNavigationViewModel(
        rxSchedulersProvider: RxSchedulersProvider,
        private val contentFactory: ProfileModelsFactory,
        private val savedStateHandle: SavedStateHandle,
        private val cfdTradeBalanceInteractor: CfdTradeBalanceInteractor,
        private val tradingStatisticsInteractor: TradingStatisticsInteractor,
        private val profileCacheRepository: ProfileCacheRepository,
        private val userInfoCacheRepository: UserInfoCacheRepository
) : BaseViewModel() {
    /**
     * Replaced by a freshly built list on every publish; never changed in place.
     */
    private val contentData = MutableLiveData<ArrayList<Any>>()
    val contentView get() = contentData
    private val refreshEvents = SingleLiveEvent<Any>()
    val refreshEventsView get() = refreshEvents
    /**
     * Starts true and is set false by publishContent once a profile is present; nothing here sets
     * it back to true.
     */
    private val loadingData = MutableLiveData<Boolean>(true)
    val loadingView get() = loadingData


    init {
        bindStream(userInfoCacheRepository.observeUserInfo(), rxSchedulersProvider) { profile ->
            publishContent(this, getContent().copy(profile = profile))
        }
        bindStream(userInfoCacheRepository.extraInfoCache.stream, rxSchedulersProvider) { rank ->
            publishContent(this, getContent().copy(rank = rank))
        }
        val balanceStream = cfdTradeBalanceInteractor.cache.observe()
                .subscribeOn(rxSchedulersProvider.io)
                .observeOn(rxSchedulersProvider.main)
        // On error the saved content is published unchanged, so the list is rebuilt and the last
        // saved balance, if any, is kept.
        val balanceObserver = CallbackObserver(
                { balance: TradeBalance -> publishContent(this, getContent().copy(balance = balance)) },
                { publishContent(this, getContent()) })
        balanceStream.subscribe(balanceObserver)
        disposables.add(balanceObserver)
        val statisticStream = tradingStatisticsInteractor.cache.observe()
                .subscribeOn(rxSchedulersProvider.io)
                .observeOn(rxSchedulersProvider.main)
        // Same pattern as the balance: a statistic replaces its field, and an error republishes
        // what is saved.
        val statisticObserver = CallbackObserver(
                { statistic: TradingStatistic -> publishContent(this, getContent().copy(statistic = statistic)) },
                { publishContent(this, getContent()) })
        statisticStream.subscribe(statisticObserver)
        disposables.add(statisticObserver)
        // Only the item list of the details is taken; the rest of the details does not reach this
        // screen.
        bindStream(profileCacheRepository.detailsCache.stream.map { it.items }, rxSchedulersProvider) { items ->
            publishContent(this, getContent().copy(items = items))
        }

        // These refreshes are issued after every subscription above, and their disposables belong
        // to the repositories, which onCleared releases.
        userInfoCacheRepository.disposables.add(userInfoCacheRepository.userInfoCache.refresh())
        userInfoCacheRepository.disposables.add(userInfoCacheRepository.extraInfoCache.refresh())
        profileCacheRepository.disposables.add(profileCacheRepository.detailsCache.refresh())
    }

    override fun onCleared() {
        super.onCleared()
        // The profile cache's set is only cleared, while the user info repository is disposed as a
        // whole.
        profileCacheRepository.disposables.clear()
        userInfoCacheRepository.dispose()
    }

    // Falls back to empty content while nothing has been saved yet
    fun getContent() = savedStateHandle.get<ProfileContent>("KEY_CONTENT")
            ?: ProfileContent(null, 0, null, TradingStatistic(), emptyList())

    /**
     * publishContent is static but works on the given instance's saved state, factory and
     * LiveData.
     */
    companion object {
        // Saves the content and rebuilds the screen models from it
        @JvmStatic
        fun publishContent(model: ProfileNavigationViewModel, content: ProfileContent) {
            // Saving first matters, because every later read goes through getContent and so sees
            // the new content. For example, if the balance arrives before the profile, it is
            // saved, an empty list is posted and loading stays true. When the profile later
            // arrives, the list holds the header, the balance, the statistics and the items.
            model.savedStateHandle["KEY_CONTENT"] = content
            val screenModel = ArrayList<Any>()
            val profile = model.getContent().profile
            // With no profile, nothing is added and an empty list is posted.
            if (profile != null) {
                // Set directly, so this must run on the main thread; the balance and statistic
                // streams observe on the main scheduler.
                model.loadingData.value = false

                screenModel.add(model.contentFactory.createHeader(
                        profile.displayName(), profile.avatarUrl, model.getContent().rank, profile.level, true))

                // The badge is added only when hasBadge is true; a null profile or false adds
                // nothing.
                if (model.getContent().profile?.hasBadge == true)
                    screenModel.add(ProfileBadgeItem())

                // A null balance adds no balance item.
                model.getContent().balance?.let {
                    screenModel.add(model.contentFactory.createBalance(it))
                }

                // The statistics and items are always added once a profile exists, even if they
                // are still the empty defaults.
                screenModel.add(model.contentFactory.createStatistics(model.getContent().statistic))

                screenModel.add(model.contentFactory.createItems(model.getContent().items, true))
            }

            model.contentData.postValue(screenModel)
        }
    }
}
