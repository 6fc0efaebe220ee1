/*
 * Acts as the app's hand-built dependency container: one Dependencies instance holds lazy
 * properties for backend access, configuration, caches, interactors and mappers, plus a
 * ViewModelProvider.Factory that wires them into screens. A lazy property builds its object on
 * first read and pulls in whatever lazies its constructor names, so creation order follows use,
 * not declaration order. The factory turns CreationExtras into a SavedStateHandle and hands it to
 * the private create, which picks a constructor by the exact requested class. Each request yields
 * a new ViewModel, while most objects it receives are shared by every ViewModel made through the
 * same Dependencies.
 */
package di

import academy.gocrypto.trading.R
import analytics.AnalyticsInteractor
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import cache.CacheSource
import caching.BalanceCache
import chart.TradingChartInteractor
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import config.AppConfigProvider
import cooldown.FreeSpinCoolDownInteractor
import dailybonus.DailyBonusInteractor
import banner.BannerAdInteractor
import extra.ExtraInteractor
import language.LanguageInteractor
import ads.AppAdsInteractorImpl
import home.HomeCacheRepository
import interstitial.InterstitialInteractor
import local.LocalDataSource
import remote.ArticlesRemoteRepository
import interactors.CfdOrdersInteractor
import interactors.CfdPositionsInteractor
import interactors.CfdSymbolInformationInteractor
import interactors.CfdTradeBalanceInteractor
import interactors.HistoryInteractor
import interactors.OrdersInteractor
import interactors.SymbolInformationInteractor
import interactors.TickersInteractor
import interactors.TradesInteractor
import interactors.WatchInteractor
import io.soldemex.cryptotradingacademy.common.ui.dialogs.lowbalance.LowBalanceViewModel
import io.soldemex.cryptotradingacademy.feature.ad.ui.fragments.banner.UniversalBannerViewModel
import io.soldemex.cryptotradingacademy.feature.articles.details.ArticleDetailsViewModel
import io.soldemex.cryptotradingacademy.feature.articles.list.ArticlesListViewModel
import io.soldemex.cryptotradingacademy.feature.auction.AuctionViewModel
import io.soldemex.cryptotradingacademy.feature.avatar.AvatarViewModel
import io.soldemex.cryptotradingacademy.feature.balance.BalanceViewModel
import io.soldemex.cryptotradingacademy.feature.bonus.daily.DailyBonusVideoViewModel
import io.soldemex.cryptotradingacademy.feature.challenge.list.ChallengesListViewModel
import io.soldemex.cryptotradingacademy.feature.challenge.obtain.ObtainChallengeBonusViewModel
import io.soldemex.cryptotradingacademy.feature.daily.bonus.DailyBonusViewModel
import io.soldemex.cryptotradingacademy.feature.dashboard.DashboardViewModel
import io.soldemex.cryptotradingacademy.feature.deal.closed.ClosedDealViewModel
import io.soldemex.cryptotradingacademy.feature.deal.dialog.DealViewModel
import io.soldemex.cryptotradingacademy.feature.faq.FaqViewModel
import io.soldemex.cryptotradingacademy.feature.home.HomeViewModel
import io.soldemex.cryptotradingacademy.feature.language.LanguageViewModel
import io.soldemex.cryptotradingacademy.feature.languagesettings.LanguageSettingsViewModel
import io.soldemex.cryptotradingacademy.feature.likes.LikesViewModel
import io.soldemex.cryptotradingacademy.feature.lucky.spin.legend.LuckySpinLegendViewModel
import io.soldemex.cryptotradingacademy.feature.lucky.spin.main.LuckySpinViewModel
import io.soldemex.cryptotradingacademy.feature.main.MainViewModel
import io.soldemex.cryptotradingacademy.feature.mining.collect.MinerCollectViewModel
import io.soldemex.cryptotradingacademy.feature.mining.details.MinerDetailsViewModel
import io.soldemex.cryptotradingacademy.feature.mining.fix.MinerFixViewModel
import io.soldemex.cryptotradingacademy.feature.mining.list.MyMinersViewModel
import io.soldemex.cryptotradingacademy.feature.mining.rating.MiningRatingViewModel
import io.soldemex.cryptotradingacademy.feature.notifications.NotificationsViewModel
import io.soldemex.cryptotradingacademy.feature.onboarding.OnboardingViewModel
import io.soldemex.cryptotradingacademy.feature.password.RestorePasswordViewModel
import io.soldemex.cryptotradingacademy.feature.preferences.PreferencesViewModel
import io.soldemex.cryptotradingacademy.feature.profile.other.OtherProfileViewModel
import io.soldemex.cryptotradingacademy.feature.profile.own.ProfileNavigationViewModel
import io.soldemex.cryptotradingacademy.feature.profile.own.ProfileViewModel
import io.soldemex.cryptotradingacademy.feature.profile.own.dialogs.ChangeNameViewModel
import io.soldemex.cryptotradingacademy.feature.profile.tournament.TournamentUserProfileViewModel
import io.soldemex.cryptotradingacademy.feature.rating.RatingViewModel
import io.soldemex.cryptotradingacademy.feature.shop.ShopViewModel
import io.soldemex.cryptotradingacademy.feature.shop.collection.CollectionViewModel
import io.soldemex.cryptotradingacademy.feature.shop.details.AssetDetailsViewModel
import io.soldemex.cryptotradingacademy.feature.sign.SignWithEmailViewModel
import io.soldemex.cryptotradingacademy.feature.sign.start.SignStartViewModel
import io.soldemex.cryptotradingacademy.feature.slots.legend.SlotsLegendViewModel
import io.soldemex.cryptotradingacademy.feature.slots.main.SlotsViewModel
import io.soldemex.cryptotradingacademy.feature.splash.SplashViewModel
import io.soldemex.cryptotradingacademy.feature.tourney.fragments.market.TourneyMarketViewModel
import io.soldemex.cryptotradingacademy.feature.tourney.fragments.order.create.TournamentDealViewModel
import io.soldemex.cryptotradingacademy.feature.tourney.fragments.order.edit.EditTourneyOrderViewModel
import io.soldemex.cryptotradingacademy.feature.tourney.fragments.orders.TourneyOrdersViewModel
import io.soldemex.cryptotradingacademy.feature.tourney.fragments.positions.TourneyPortfolioViewModel
import io.soldemex.cryptotradingacademy.feature.tourney.fragments.trades.TourneyTradesViewModel
import io.soldemex.cryptotradingacademy.feature.tourney.main.TourneyViewModel
import io.soldemex.cryptotradingacademy.feature.tourney.order.details.TourneyOrderDetailsViewModel
import io.soldemex.cryptotradingacademy.feature.tourney.trading.pro.TourneyProTradingViewModel
import io.soldemex.cryptotradingacademy.feature.tourney.trading.symbol.TourneySymbolDetailsViewModel
import io.soldemex.cryptotradingacademy.feature.trading.fragments.market.MarketViewModel
import io.soldemex.cryptotradingacademy.feature.trading.fragments.order.edit.EditOrderViewModel
import io.soldemex.cryptotradingacademy.feature.trading.fragments.orders.OrdersViewModel
import io.soldemex.cryptotradingacademy.feature.trading.fragments.positions.PortfolioViewModel
import io.soldemex.cryptotradingacademy.feature.trading.fragments.trades.TradesViewModel
import io.soldemex.cryptotradingacademy.feature.trading.order.details.OrderDetailsViewModel
import io.soldemex.cryptotradingacademy.feature.trading.other.fragments.portfolio.OtherUserPortfolioViewModel
import io.soldemex.cryptotradingacademy.feature.trading.pro.ProTradingViewModel
import io.soldemex.cryptotradingacademy.feature.trading.symbol.SymbolDetailsViewModel
import io.soldemex.cryptotradingacademy.feature.trading.trade.details.TradeDetailsViewModel
import cache.CacheRepository
import mapper.ContentMapper
import mapper.MinerRowMapper
import navigation.NavigationHelper
import notification.NotificationParser
import preferences.PreferencesContainer
import presentation.CfdItemProvider
import presentation.TradesMapper
import profile.ProfileInteractor
import profilecache.ProfileCacheRepository
import profilemodels.ProfileModelsFactory
import profileui.ProfileUiMapper
import providers.DispatchersProvider
import providers.RxSchedulersProvider
import ratingui.RatingCalculator
import remote.RemoteRepository
import resources.ResourcesProvider
import rewarded.RewardedCoolDownInteractor
import session.SessionInteractor
import shopcache.ShopCacheRepository
import shopitems.ShopItemsFactory
import tourneydata.PriceCache
import tourneydata.TradesSource
import tracking.AnalyticsRating
import tracking.PortfolioAnalytics
import tradestats.TradeStatsRepository
import trading.TradingStatisticsInteractor
import userinfo.UserInfoCacheRepository
import io.soldemex.cryptotradingacademy.feature.tourney.fragments.trading.TourneyTradingViewModel as TourneyTradingTabViewModel
import io.soldemex.cryptotradingacademy.feature.tourney.trading.main.TourneyTradingViewModel as TourneyTradingPagesViewModel
import io.soldemex.cryptotradingacademy.feature.trading.fragments.trading.TradingViewModel as SymbolTradingViewModel
import io.soldemex.cryptotradingacademy.feature.trading.main.TradingViewModel as TradesFeedViewModel

/**
 * Creates each of the app's shared objects once, on first use, and the screens' ViewModels.
 * The backend's address is the backend_base_url setting; the system property "backend.url",
 * when set, points it elsewhere (the tests' backend stand-in on a free port).
 */
class Dependencies(private val context: Context) {

    /**
     * Kotlin's lazy uses synchronized initialization by default, so a property read from two
     * threads at once is still built only once; this holds for every lazy property in this class.
     */
    val rxSchedulersProvider by lazy { RxSchedulersProvider() }
    val dispatchersProvider by lazy { DispatchersProvider() }

    /**
     * The system property is read only on the first access to remoteRepository, so setting or
     * changing it afterwards does not move the repository already built; the interactors and
     * caches built from it all share that one backend address.
     */
    val remoteRepository by lazy {
        RemoteRepository(System.getProperty("backend.url") ?: context.getString(R.string.backend_base_url))
    }

    /**
     * AnalyticsInteractor only writes to the Android log, so the events the ViewModels below send
     * through it end up in the log under the tag Analytics.
     */
    val analyticsInteractor by lazy { AnalyticsInteractor() }
    /**
     * Building AppConfigProvider calls setDefaultsAsync on the Firebase remote config instance, so
     * the DEFAULTS map is installed the first time anything reads this property, including
     * rewardedCoolDownInteractor and freeSpinCoolDownInteractor through their constructors.
     */
    val appConfigProvider by lazy { AppConfigProvider(Firebase.remoteConfig) }
    val preferencesContainer by lazy { PreferencesContainer(context) }
    val rewardedCoolDownInteractor by lazy { RewardedCoolDownInteractor(appConfigProvider, preferencesContainer) }
    /**
     * Takes the Firebase instance through appConfigProvider instead of Firebase.remoteConfig, so
     * the defaults call has already been issued when the interactor receives the config.
     */
    val freeSpinCoolDownInteractor by lazy { FreeSpinCoolDownInteractor(appConfigProvider.remoteConfig, preferencesContainer) }
    /**
     * Holds the context this class was given, as do preferencesContainer, languageInteractor and
     * localDataSource; each of them is kept as long as this Dependencies instance.
     */
    val resourcesProvider by lazy { ResourcesProvider(context) }

    /**
     * A single instance goes to the home, dashboard, deal, trading, shop, profile, slots and lucky
     * spin ViewModels below, and userInfoCacheRepository is also built on it.
     */
    val cfdTradeBalanceInteractor by lazy { CfdTradeBalanceInteractor(remoteRepository) }
    val cfdOrdersInteractor by lazy { CfdOrdersInteractor(remoteRepository) }
    val cfdPositionsInteractor by lazy { CfdPositionsInteractor(remoteRepository) }
    val cfdSymbolInformationInteractor by lazy { CfdSymbolInformationInteractor(remoteRepository) }
    val symbolInformationInteractor by lazy { SymbolInformationInteractor(remoteRepository) }
    val historyInteractor by lazy { HistoryInteractor(remoteRepository) }
    /**
     * Built without the remote repository, this one instance goes to both order-details ViewModels
     * and both symbol-details ViewModels.
     */
    val ordersInteractor by lazy { OrdersInteractor() }
    val tickersInteractor by lazy { TickersInteractor(remoteRepository) }
    val tradesInteractor by lazy { TradesInteractor(remoteRepository) }
    val watchInteractor by lazy { WatchInteractor(remoteRepository) }
    val tradingStatisticsInteractor by lazy { TradingStatisticsInteractor(remoteRepository) }
    val tradingChartInteractor by lazy { TradingChartInteractor() }

    val homeCacheRepository by lazy { HomeCacheRepository(remoteRepository) }
    /**
     * cacheRepository and homeCacheRepository are separate objects over the same remote
     * repository. HomeViewModel receives cacheRepository, while MainViewModel, DashboardViewModel
     * and NotificationsViewModel receive homeCacheRepository.
     */
    val cacheRepository by lazy { CacheRepository(remoteRepository) }
    /**
     * Reading this property also builds cfdTradeBalanceInteractor if that does not exist yet.
     */
    val userInfoCacheRepository by lazy { UserInfoCacheRepository(remoteRepository, cfdTradeBalanceInteractor) }
    val profileCacheRepository by lazy { ProfileCacheRepository(remoteRepository) }
    val shopCacheRepository by lazy { ShopCacheRepository(remoteRepository) }
    val cacheSource by lazy { CacheSource() }
    /**
     * Because this is a lazy property here, the last balance and history outlive any single
     * BalanceViewModel, which is the only ViewModel below that receives this cache.
     */
    val balanceCache by lazy { BalanceCache() }

    /**
     * ProfileInteractor takes both resources and configuration, so its first use builds
     * resourcesProvider and appConfigProvider if they are missing.
     */
    val profileInteractor by lazy { ProfileInteractor(resourcesProvider, appConfigProvider) }
    val dailyBonusInteractor by lazy { DailyBonusInteractor(remoteRepository) }
    val languageInteractor by lazy { LanguageInteractor(context) }
    /**
     * canShowAds on this implementation always returns true for the LanguageViewModel,
     * OtherProfileViewModel and TournamentUserProfileViewModel that receive it.
     */
    val appAdsInteractor by lazy { AppAdsInteractorImpl() }
    val interstitialInteractor by lazy { InterstitialInteractor() }
    val bannerAdInteractor by lazy { BannerAdInteractor() }
    val localDataSource by lazy { LocalDataSource(context) }
    val articlesRemoteRepository by lazy { ArticlesRemoteRepository(remoteRepository) }
    val navigationHelper by lazy { NavigationHelper() }
    val notificationParser by lazy { NotificationParser() }
    val sessionInteractor by lazy { SessionInteractor() }
    val extraInteractor by lazy { ExtraInteractor() }
    val tradeStatsRepository by lazy { TradeStatsRepository() }
    val analyticsRating by lazy { AnalyticsRating() }
    val portfolioAnalytics by lazy { PortfolioAnalytics() }

    val contentMapper by lazy { ContentMapper(resourcesProvider) }
    /**
     * In this group only MinerRowMapper takes the remote repository and only ContentMapper takes
     * resources; the rest are built with no arguments.
     */
    val minerRowMapper by lazy { MinerRowMapper(remoteRepository) }
    val cfdItemProvider by lazy { CfdItemProvider() }
    val tradesMapper by lazy { TradesMapper() }
    /**
     * One PriceCache instance goes to both TourneyOrdersViewModel and TourneyPortfolioViewModel.
     */
    val priceCache by lazy { PriceCache() }
    val tradesSource by lazy { TradesSource() }
    val profileModelsFactory by lazy { ProfileModelsFactory() }
    val profileUiMapper by lazy { ProfileUiMapper() }
    val shopItemsFactory by lazy { ShopItemsFactory() }
    val ratingCalculator by lazy { RatingCalculator() }

    /**
     * Creates every screen's ViewModel with what it needs; its SavedStateHandle holds the
     * screen's arguments.
     */
    val viewModelFactory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        // createSavedStateHandle reads the saved-state registry owner and the ViewModelStore owner
        // from the extras, which the ViewModelProviders of activities and fragments supply.
        // modelClass.cast then checks that the chosen branch built the requested class, and fails
        // with ClassCastException otherwise.
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
            modelClass.cast(create(modelClass, extras.createSavedStateHandle()))!!
    }

    /**
     * Each call returns a new ViewModel. The when compares Class objects by equality, so only the
     * exact classes listed match; a subclass or an unlisted class reaches the final else.
     */
    private fun create(modelClass: Class<*>, handle: androidx.lifecycle.SavedStateHandle): ViewModel {
        // These six locals read their lazy properties before the when runs. Any ViewModel request,
        // even one for ClosedDealViewModel or FaqViewModel, which take none of them, therefore
        // builds the schedulers, dispatchers, remote repository, analytics, config provider and
        // preferences.
        val rx = rxSchedulersProvider
        val dispatchers = dispatchersProvider
        val remote = remoteRepository
        val analytics = analyticsInteractor
        val config = appConfigProvider
        val preferences = preferencesContainer
        return when (modelClass) {
            // MainViewModel alone receives the Dependencies instance itself, which lets it reach
            // any shared object here besides its explicit arguments.
            MainViewModel::class.java -> MainViewModel(
                rx, this, handle, languageInteractor, navigationHelper, homeCacheRepository,
                notificationParser, analytics, preferences, remote
            )
            SplashViewModel::class.java -> SplashViewModel(preferences, analytics)
            HomeViewModel::class.java -> HomeViewModel(
                rx, remote, dispatchers, cfdTradeBalanceInteractor, preferences, analytics,
                rewardedCoolDownInteractor, cacheRepository, userInfoCacheRepository
            )
            DashboardViewModel::class.java -> DashboardViewModel(
                rx, handle, userInfoCacheRepository, profileInteractor, cfdTradeBalanceInteractor, remote,
                dispatchers, rewardedCoolDownInteractor, analytics, homeCacheRepository, preferences, config
            )
            LowBalanceViewModel::class.java -> LowBalanceViewModel(
                rx, remote, rewardedCoolDownInteractor, cfdTradeBalanceInteractor, dispatchers, config
            )
            UniversalBannerViewModel::class.java -> UniversalBannerViewModel(handle, bannerAdInteractor)
            ArticleDetailsViewModel::class.java -> ArticleDetailsViewModel(handle)
            ArticlesListViewModel::class.java -> ArticlesListViewModel(dispatchers, articlesRemoteRepository, languageInteractor)
            // The remote repository fills two parameters here, so both hold the same instance.
            AuctionViewModel::class.java -> AuctionViewModel(
                rx, remote, cfdTradeBalanceInteractor, dispatchers, remote, analytics, rewardedCoolDownInteractor, config
            )
            AvatarViewModel::class.java -> AvatarViewModel(dispatchers, remote, handle)
            BalanceViewModel::class.java -> BalanceViewModel(rx, cfdTradeBalanceInteractor, historyInteractor, balanceCache)
            DailyBonusVideoViewModel::class.java -> DailyBonusVideoViewModel(handle, remote, analytics)
            ChallengesListViewModel::class.java -> ChallengesListViewModel(handle, remote, dispatchers, analytics)
            ObtainChallengeBonusViewModel::class.java -> ObtainChallengeBonusViewModel(handle, remote, analytics)
            // DailyBonusViewModel receives both the remote repository and DailyBonusInteractor,
            // which itself fetches through that same repository.
            DailyBonusViewModel::class.java -> DailyBonusViewModel(remote, dailyBonusInteractor, analytics)
            ClosedDealViewModel::class.java -> ClosedDealViewModel()
            // Arguments are positional, so a change to the ViewModel's parameter order must be
            // mirrored in this eleven-item list.
            DealViewModel::class.java -> DealViewModel(
                rx, preferences, handle, cfdOrdersInteractor, remote, cfdSymbolInformationInteractor,
                cfdTradeBalanceInteractor, dispatchers, analytics, rewardedCoolDownInteractor, config
            )
            FaqViewModel::class.java -> FaqViewModel()
            LanguageViewModel::class.java -> LanguageViewModel(appAdsInteractor, languageInteractor, handle, analytics)
            LanguageSettingsViewModel::class.java -> LanguageSettingsViewModel(languageInteractor, analytics)
            LikesViewModel::class.java -> LikesViewModel(handle, remote, analytics)
            LuckySpinLegendViewModel::class.java -> LuckySpinLegendViewModel(handle)
            // LuckySpinViewModel is the only ViewModel given freeSpinCoolDownInteractor, next to
            // the preferences and the remote config provider that the cooldown interactor itself
            // was built from.
            LuckySpinViewModel::class.java -> LuckySpinViewModel(
                rx, remote, cfdTradeBalanceInteractor, analytics, dispatchers, freeSpinCoolDownInteractor, preferences, config
            )
            MinerCollectViewModel::class.java -> MinerCollectViewModel(handle, remote, analytics)
            MinerDetailsViewModel::class.java -> MinerDetailsViewModel(handle, remote, dispatchers, resourcesProvider, analytics)
            MinerFixViewModel::class.java -> MinerFixViewModel(handle, resourcesProvider, remote, analytics)
            // MyMinersViewModel gets the miner row mapper together with config and preferences;
            // the mapper holds the same remote repository that is passed beside it.
            MyMinersViewModel::class.java -> MyMinersViewModel(remote, dispatchers, minerRowMapper, analytics, config, preferences)
            MiningRatingViewModel::class.java -> MiningRatingViewModel(remote, analyticsRating)
            NotificationsViewModel::class.java -> NotificationsViewModel(handle, remote, dispatchers, homeCacheRepository)
            OnboardingViewModel::class.java -> OnboardingViewModel(config, remote, dispatchers, preferences)
            RestorePasswordViewModel::class.java -> RestorePasswordViewModel(remote, dispatchers, resourcesProvider)
            // PreferencesViewModel is the only holder of cacheSource; interstitialInteractor also
            // goes to the two sign ViewModels.
            PreferencesViewModel::class.java -> PreferencesViewModel(
                remote, dispatchers, cacheSource, interstitialInteractor, analytics
            )
            // OtherProfileViewModel and TournamentUserProfileViewModel get the same arguments in
            // the same order except the last: the profile models factory here, the profile UI
            // mapper there.
            OtherProfileViewModel::class.java -> OtherProfileViewModel(
                handle, appAdsInteractor, analytics, rx, userInfoCacheRepository, remote, profileModelsFactory
            )
            // ProfileNavigationViewModel and ProfileViewModel receive the same
            // profileCacheRepository and userInfoCacheRepository instances; CollectionViewModel
            // and AssetDetailsViewModel also share that profileCacheRepository.
            ProfileNavigationViewModel::class.java -> ProfileNavigationViewModel(
                rx, profileModelsFactory, handle, cfdTradeBalanceInteractor, tradingStatisticsInteractor,
                profileCacheRepository, userInfoCacheRepository
            )
            ProfileViewModel::class.java -> ProfileViewModel(
                rx, dispatchers, cfdTradeBalanceInteractor, tradingStatisticsInteractor, tradeStatsRepository,
                analytics, profileCacheRepository, userInfoCacheRepository
            )
            // ChangeNameViewModel gets the same userInfoCacheRepository instance that the home,
            // dashboard and profile ViewModels receive.
            ChangeNameViewModel::class.java -> ChangeNameViewModel(handle, dispatchers, remote, userInfoCacheRepository)
            TournamentUserProfileViewModel::class.java -> TournamentUserProfileViewModel(
                handle, appAdsInteractor, analytics, rx, userInfoCacheRepository, remote, profileUiMapper
            )
            RatingViewModel::class.java -> RatingViewModel(handle, remote, analytics, ratingCalculator)
            // shopItemsFactory is shared by ShopViewModel and CollectionViewModel; only
            // ShopViewModel gets shopCacheRepository.
            ShopViewModel::class.java -> ShopViewModel(rx, shopCacheRepository, handle, cfdTradeBalanceInteractor, shopItemsFactory)
            CollectionViewModel::class.java -> CollectionViewModel(rx, handle, profileCacheRepository, remote, shopItemsFactory)
            AssetDetailsViewModel::class.java -> AssetDetailsViewModel(
                handle, rx, remote, profileCacheRepository, dispatchers, cfdTradeBalanceInteractor, analytics
            )
            // The two sign ViewModels differ only in their first argument: the e-mail screen takes
            // its SavedStateHandle and the start screen takes the configuration. Their other six
            // arguments match in object and order.
            SignWithEmailViewModel::class.java -> SignWithEmailViewModel(
                handle, remote, dispatchers, preferences, analytics, localDataSource, interstitialInteractor
            )
            SignStartViewModel::class.java -> SignStartViewModel(
                config, remote, dispatchers, preferences, analytics, localDataSource, interstitialInteractor
            )
            SlotsLegendViewModel::class.java -> SlotsLegendViewModel(handle)
            SlotsViewModel::class.java -> SlotsViewModel(
                rx, remote, cfdTradeBalanceInteractor, analytics, preferences, dispatchers, config
            )
            // The remote repository fills two parameters, so both hold the same instance. With
            // fourteen arguments, this is the widest constructor call in this factory.
            TourneyViewModel::class.java -> TourneyViewModel(
                rx, remote, remote, userInfoCacheRepository, handle, preferences, cfdTradeBalanceInteractor,
                cfdPositionsInteractor, symbolInformationInteractor, analytics, contentMapper, dispatchers,
                rewardedCoolDownInteractor, config
            )
            TourneyMarketViewModel::class.java -> TourneyMarketViewModel(
                rx, handle, watchInteractor, tickersInteractor, extraInteractor
            )
            // Unlike DealViewModel, the tournament deal dialog gets no PreferencesContainer. Its
            // other ten arguments are the same objects, with the remote repository and the symbol
            // information interactor in swapped order.
            TournamentDealViewModel::class.java -> TournamentDealViewModel(
                rx, handle, cfdOrdersInteractor, cfdSymbolInformationInteractor, remote, cfdTradeBalanceInteractor,
                dispatchers, analytics, rewardedCoolDownInteractor, config
            )
            // EditTourneyOrderViewModel and EditOrderViewModel receive identical arguments in
            // identical order, so the tournament and regular order editors share one orders
            // interactor and one balance interactor.
            EditTourneyOrderViewModel::class.java -> EditTourneyOrderViewModel(
                handle, config, rewardedCoolDownInteractor, dispatchers, rx, cfdOrdersInteractor,
                cfdTradeBalanceInteractor, remote
            )
            // The tournament and regular orders tabs differ only in their third argument:
            // priceCache here, cfdItemProvider for OrdersViewModel.
            TourneyOrdersViewModel::class.java -> TourneyOrdersViewModel(
                rx, handle, priceCache, cfdOrdersInteractor, symbolInformationInteractor
            )
            TourneyPortfolioViewModel::class.java -> TourneyPortfolioViewModel(
                rx, handle, cfdPositionsInteractor, watchInteractor, symbolInformationInteractor, priceCache
            )
            // The tournament trades tab gets tradesSource where TradesViewModel gets tradesMapper;
            // both also receive historyInteractor and symbolInformationInteractor.
            TourneyTradesViewModel::class.java -> TourneyTradesViewModel(
                rx, handle, tradesSource, historyInteractor, symbolInformationInteractor
            )
            // The alias TourneyTradingTabViewModel names the tournament trading fragment's
            // ViewModel. TourneyTradingPagesViewModel below is a different class with the same
            // simple name, and the import aliases keep the two apart.
            TourneyTradingTabViewModel::class.java -> TourneyTradingTabViewModel(
                rx, handle, tradingChartInteractor, tickersInteractor, remote, cfdTradeBalanceInteractor,
                dispatchers, analytics, rewardedCoolDownInteractor, config
            )
            TourneyOrderDetailsViewModel::class.java -> TourneyOrderDetailsViewModel(handle, ordersInteractor)
            // Its schedulers come last, as for TradesFeedViewModel, which shares the same
            // tradesInteractor.
            TourneyTradingPagesViewModel::class.java -> TourneyTradingPagesViewModel(handle, tradesInteractor, rx)
            // The tournament pro chart reuses the shared cfdSymbolInformationInteractor, while
            // ProTradingViewModel below gets a SymbolInformationInteractor of its own.
            TourneyProTradingViewModel::class.java -> TourneyProTradingViewModel(
                rx, tradingChartInteractor, handle, cfdSymbolInformationInteractor, analytics
            )
            TourneySymbolDetailsViewModel::class.java -> TourneySymbolDetailsViewModel(
                rx, handle, ordersInteractor, cfdSymbolInformationInteractor, analytics, tradingChartInteractor
            )
            // MarketViewModel is the only ViewModel given sessionInteractor; in that position
            // TourneyMarketViewModel takes extraInteractor, which no other ViewModel receives.
            MarketViewModel::class.java -> MarketViewModel(rx, handle, watchInteractor, tickersInteractor, sessionInteractor)
            EditOrderViewModel::class.java -> EditOrderViewModel(
                handle, config, rewardedCoolDownInteractor, dispatchers, rx, cfdOrdersInteractor,
                cfdTradeBalanceInteractor, remote
            )
            OrdersViewModel::class.java -> OrdersViewModel(
                rx, handle, cfdItemProvider, cfdOrdersInteractor, symbolInformationInteractor
            )
            PortfolioViewModel::class.java -> PortfolioViewModel(
                rx, handle, cfdPositionsInteractor, symbolInformationInteractor, cfdItemProvider
            )
            TradesViewModel::class.java -> TradesViewModel(rx, handle, tradesMapper, historyInteractor, symbolInformationInteractor)
            // Its tournament counterpart takes the same objects except PreferencesContainer, with
            // the tickers interactor and the remote repository in swapped order.
            SymbolTradingViewModel::class.java -> SymbolTradingViewModel(
                rx, handle, tradingChartInteractor, preferences, remote, tickersInteractor, cfdTradeBalanceInteractor,
                dispatchers, analytics, rewardedCoolDownInteractor, config
            )
            TradesFeedViewModel::class.java -> TradesFeedViewModel(tradesInteractor, rx)
            OrderDetailsViewModel::class.java -> OrderDetailsViewModel(handle, ordersInteractor)
            OtherUserPortfolioViewModel::class.java -> OtherUserPortfolioViewModel(
                handle, rx, remote, symbolInformationInteractor, portfolioAnalytics
            )
            // A new SymbolInformationInteractor is made for each ProTradingViewModel, bound to the
            // value stored under ProTradingViewModel.EXTRA_SYMBOL_CODE in its arguments;
            // SavedStateHandle's get yields null when that key is absent. This interactor lives
            // only as long as that ViewModel, unlike the shared symbolInformationInteractor.
            ProTradingViewModel::class.java -> ProTradingViewModel(
                rx, tradingChartInteractor, handle,
                SymbolInformationInteractor(remote, handle[ProTradingViewModel.EXTRA_SYMBOL_CODE]), analytics
            )
            // The key here is the literal string "EXTRA_SYMBOL_CODE" rather than a constant, so
            // the screen must store its symbol code under exactly that name. The
            // CfdSymbolInformationInteractor built from it is new for each ViewModel.
            SymbolDetailsViewModel::class.java -> SymbolDetailsViewModel(
                rx, handle, ordersInteractor, CfdSymbolInformationInteractor(remote, handle["EXTRA_SYMBOL_CODE"]),
                analytics, tradingChartInteractor
            )
            // An unlisted class throws IllegalArgumentException naming the class, so each new
            // ViewModel needs its own branch here.
            TradeDetailsViewModel::class.java -> TradeDetailsViewModel(handle)
            else -> throw IllegalArgumentException("No ViewModel ${modelClass.name}")
        }
    }
}
