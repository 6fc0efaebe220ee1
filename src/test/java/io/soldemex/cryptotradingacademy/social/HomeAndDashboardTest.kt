/*
 * Tests the home and dashboard view models against the fake backend. Tests seed JSON with put or
 * edit backend.state, build a view model, and await LiveData values, often with a predicate,
 * because earlier emissions can differ from the one under test. A shared DashboardContent fixture
 * stands in for previously saved dashboard state under KEY_CONTENT. The companion's clear invokes
 * the protected onCleared by reflection so tests can check which subscriptions a view model
 * releases, and ListsAndShopTest reuses it.
 */
package io.soldemex.cryptotradingacademy.social

import academy.gocrypto.trading.R
import androidx.lifecycle.ViewModel
import banner.DashboardBanner
import dashboard.BonusInfo
import dashboard.DashboardContent
import io.soldemex.cryptotradingacademy.AppTest
import io.soldemex.cryptotradingacademy.feature.dashboard.DashboardViewModel
import io.soldemex.cryptotradingacademy.feature.home.Header
import io.soldemex.cryptotradingacademy.feature.home.HomeViewModel
import java.math.BigDecimal
import model.Challenge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import portfolio.Portfolio
import portfolio.PortfolioState
import preferences.PreferencesContainer
import retrofit2.HttpException

/**
 * The home screen and the dashboard.
 */
class HomeAndDashboardTest : AppTest() {

    /**
     * The fixture has a portfolio of 1200 with a change of -30, expected as $1,200 and -$30, an
     * available daily bonus and one challenge; the dashboard test expects bonusAvailable and
     * hasCompletedChallenges both true from it.
     */
    private val content = DashboardContent(
        null, 0, Portfolio(BigDecimal(1200), BigDecimal(-30)), BonusInfo(BonusInfo.DailyBonus(true)),
        listOf(Challenge("c1", 1, 100, true, false, Challenge.Details("T", "D", "i", null, "", null)))
    )


    @Test
    fun homeShowsBalanceUserAvatarAndHeaderAndHandsOnTheMenuFlagOnce() {
        put("balance", """{"balanceTotal": 1500.5, "balanceAvailable": 900}""")
        put("home", """{"title": "Hi", "description": "Open"}""")
        // The flag is saved before the view model is built; the last assertion shows it is reset
        // to false and persisted once it has been handed on through menuItemSelectedLiveData.
        app.dependencies.preferencesContainer.apply { home.loadPreferencesOnStart = true }.save()
        val vm = viewModel<HomeViewModel>()
        // balanceTotal 1500.5 from the JSON arrives as a Float.
        assertEquals(1500.5f, await(vm.balanceLiveData))
        assertEquals("Alex", await(vm.userInfoLiveData)!!.name)
        assertEquals("fox", await(vm.userAvatarLiveData)!!.data.id)
        assertEquals(Header("Hi", "Open"), await(vm.headerLiveData))
        assertEquals(true, await(vm.menuItemSelectedLiveData))
        assertFalse(PreferencesContainer(app).home.loadPreferencesOnStart)
    }

    @Test
    fun aBalanceErrorReachesErrorLiveDataAndClearingReleasesTheLoads() {
        val vm = viewModel<HomeViewModel>()
        await(vm.balanceLiveData)
        // Without a balance record the next refresh answers 404, which must reach errorLiveData as
        // an HttpException.
        backend.state.remove("balance")
        app.dependencies.cfdTradeBalanceInteractor.refresh()
        assertEquals(404, (await(vm.errorLiveData) as HttpException).code())
        val repositories = app.dependencies.run { listOf(userInfoCacheRepository.disposables, cacheRepository.disposables) }
        // Before clearing, the user info cache holds 2 disposables and the general cache holds 1;
        // after onCleared both hold 0, so each subscription the view model made is released.
        assertEquals(listOf(2, 1), repositories.map { it.size() })
        clear(vm)
        assertEquals(listOf(0, 0), repositories.map { it.size() })
    }

    @Test
    fun theUserAndBalancePairRebuildsTheDashboard() {
        val vm = viewModel<DashboardViewModel>("KEY_CONTENT" to content)
        // The predicate skips earlier banner values until one carries the user name Alex.
        val banner = await(vm.banner) { (it as DashboardBanner?)?.userName == "Alex" }
        val howToEarn = app.getString(R.string.dashboard_profile_banner_howToEarn)
        // The banner balance $10,250.5 differs from the fixture's portfolio of 1200, so the banner
        // is built from fetched data and not from KEY_CONTENT.
        assertEquals(DashboardBanner("Level 3", "Alex", "$10,250.5", howToEarn, false, R.drawable.walletNotice), banner)
        assertEquals(listOf(true, true), listOf(vm.bonusAvailable.value, vm.hasCompletedChallenges.value))
        assertEquals(PortfolioState("$1,200", "-$30", false), vm.portfolioState.value)
        assertEquals(true, await(vm.tutorialEvent))
    }

    @Test
    fun aGuestGetsTheRegistrationBonusAndATutorialOffInConfigIsCleared() {
        // An anonymous guest with an empty name and level 0.
        put("user", """{"id": "g", "name": "", "isAnonymous": true, "level": 0, "hasBadge": false}""")
        setConfig("isTutorialAvailable" to false)
        val vm = viewModel<DashboardViewModel>("KEY_CONTENT" to content.copy(bonusInfo = BonusInfo(null), challenges = null))
        val banner = await(vm.banner) { (it as DashboardBanner?)?.info != null } as DashboardBanner
        // For an anonymous user the description is the registration bonus text with 1,000
        // formatted into it, and the sign-up icon is used.
        assertEquals(app.getString(R.string.dashboard_profile_banner_registrationBonus, "1,000"), banner.description)
        assertEquals(R.drawable.ic_sign_up_bonus_vector, banner.icon)
        assertEquals(listOf(false, false), listOf(vm.bonusAvailable.value, vm.hasCompletedChallenges.value))
        // With isTutorialAvailable false, the saved showTutorial is turned off and tutorialEvent
        // never emits.
        assertFalse(PreferencesContainer(app).tutorial().showTutorial)
        assertNull(vm.tutorialEvent.value)
    }

    @Test
    fun withoutSavedContentNothingIsKnownAndNoTutorialIsOffered() {
        // Without KEY_CONTENT the banner still fills from fetched user data, but portfolioState
        // and tutorialEvent stay null.
        val vm = viewModel<DashboardViewModel>()
        val banner = await(vm.banner) { (it as DashboardBanner?)?.userName == "Alex" } as DashboardBanner
        assertTrue(banner.info != null)
        assertNull(vm.portfolioState.value)
        assertNull(vm.tutorialEvent.value)
    }

    @Test
    fun theRewardedButtonNeedsTheAdAndNoCooldown() {
        val vm = viewModel<DashboardViewModel>()
        // The button is on only while an ad is available and no cooldown is set: false at first,
        // true after isRewardedAdAvailable emits true, false again after cooldownTime emits 30.
        assertEquals(false, await(vm.rewardedAdButton))
        vm.isRewardedAdAvailable.onNext(true)
        assertEquals(true, await(vm.rewardedAdButton) { it == true })
        vm.cooldownTime.onNext(30L)
        assertEquals(false, await(vm.rewardedAdButton) { it == false })
        assertFalse(vm.canShowRewarded)
    }

    companion object {
        /**
         * Clears the ViewModel as its store would.
         */
        fun clear(vm: ViewModel) {
            // onCleared is protected, so it is looked up on ViewModel and made accessible; invoke
            // still dispatches to the subclass override.
            ViewModel::class.java.getDeclaredMethod("onCleared").apply { isAccessible = true }.invoke(vm)
        }
    }
}
