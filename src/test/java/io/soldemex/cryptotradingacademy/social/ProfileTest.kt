/*
 * Tests the profile screens: the own profile, its navigation list, another user's profile, a
 * tournament player's profile, the name change and the likes. Each test reads view model LiveData
 * after seeding or removing backend records. List results go through rows, which turns each
 * ProfileBadgeItem into the string badge because the badge has no equality. Several tests force a
 * reload or refresh and compare the newest emission, and the tournament tests also check the
 * analytics event names.
 */
package io.soldemex.cryptotradingacademy.social

import io.soldemex.cryptotradingacademy.AppTest
import io.soldemex.cryptotradingacademy.feature.cfd.models.TradeBalance
import io.soldemex.cryptotradingacademy.feature.likes.LikeItem
import io.soldemex.cryptotradingacademy.feature.likes.LikesViewModel
import io.soldemex.cryptotradingacademy.feature.profile.other.OtherProfileViewModel
import io.soldemex.cryptotradingacademy.feature.profile.own.ProfileNavigationViewModel
import io.soldemex.cryptotradingacademy.feature.profile.own.ProfileViewModel
import io.soldemex.cryptotradingacademy.feature.profile.own.dialogs.ChangeNameViewModel
import io.soldemex.cryptotradingacademy.feature.profile.tournament.Screen
import io.soldemex.cryptotradingacademy.feature.profile.tournament.TournamentUserProfileViewModel
import java.math.BigDecimal
import model.UserId
import model.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import profilecontent.ProfileDetail
import profileitems.ProfileBadgeItem
import profileitems.ProfileBalanceItem
import profileitems.ProfileDetailsItem
import profileitems.ProfileHeaderItem
import profileitems.ProfileStatisticsItem
import retrofit2.HttpException

/**
 * The own profile, another user's, a tournament player's, changing the name
 * and the likes.
 */
class ProfileTest : AppTest() {



    /**
     * The details row shared by the navigation tests: one Country entry and a true flag.
     */
    private val details = ProfileDetailsItem(listOf(ProfileDetail("Country", "Germany")), true)

    /** The rows, the badge (which has no equality) by name. */
    private fun rows(list: List<Any>?) = list?.map { if (it is ProfileBadgeItem) "badge" else it }

    @Test
    fun ownProfileFeedsEachLiveData() {
        // Balance 500 and 200 feed balanceData; the other values come from backend records not set
        // in this test.
        put("balance", """{"balanceTotal": 500, "balanceAvailable": 200}""")
        val vm = viewModel<ProfileViewModel>()
        assertEquals(TradeBalance(BigDecimal(500), BigDecimal(200)), await(vm.balanceData))
        assertEquals(250.5, await(vm.tradeStatsData)!!.totalPnl.toDouble(), 0.0)
        assertEquals("Alex", await(vm.nameData))
        assertEquals(12, await(vm.extraData))
        assertEquals(5, await(vm.followingData))
        assertEquals("Learning to trade", await(vm.bioData))
    }

    @Test
    fun navigationListIsHeaderBadgeBalanceStatisticsAndDetails() {
        put("balance", """{"balanceTotal": 500, "balanceAvailable": 200}""")
        val vm = viewModel<ProfileNavigationViewModel>()
        // The expected order is header, badge, balance, statistics, details, with balances 500 and
        // 200 formatted as $500 and $200.
        val expected = listOf(
            ProfileHeaderItem("Alex", "avatars/fox.png", 12, 3, true), "badge", ProfileBalanceItem("$500", "$200"),
            ProfileStatisticsItem("$250.5", "66.67%"), details
        )
        // The predicate waits for the full expected list, since earlier emissions may differ.
        assertEquals(expected, rows(await(vm.contentView) { rows(it) == expected }))
        assertEquals(false, vm.loadingView.value)
    }

    @Test
    fun withoutBadgeOrBalanceTheirRowsAreLeftOutAndAnErrorRepublishes() {
        // hasBadge false and rank 7, with no balance record: the header carries null and 7, and
        // the badge and balance rows are absent.
        put("user", """{"id": "u1", "name": "Alex", "isAnonymous": false, "level": 3, "hasBadge": false, "rank": 7}""")
        backend.state.remove("balance")
        val vm = viewModel<ProfileNavigationViewModel>()
        val seen = mutableListOf<List<Any>>()
        vm.contentView.observeForever { seen += it }
        val expected = listOf(ProfileHeaderItem("Alex", null, 7, 3, true), ProfileStatisticsItem("$250.5", "66.67%"), details)
        waitUntil { seen.lastOrNull() == expected }
        // Without statistics the refresh fails, yet a new list is emitted equal to the previous
        // one, so an error republishes the last content instead of dropping rows.
        backend.state.remove("statistics")
        val before = seen.size
        app.dependencies.tradingStatisticsInteractor.refresh()
        waitUntil { seen.size > before }
        assertEquals(expected, seen.last())
    }

    @Test
    fun anotherUsersInfoBecomesScreenModelsAndLoadIfNeededReloadsAfterSuccess() {
        val vm = viewModel<OtherProfileViewModel>("EXTRA_USER_ID" to "u2")
        val models = await(vm.screenModels) { !it.isNullOrEmpty() }
        assertEquals(listOf(ProfileHeaderItem("Alex", "avatars/fox.png", null, 3, false), "badge"), rows(models))
        assertEquals(false, vm.errorEventsOut.value)
        // After a successful first load, loadIfNeeded fetches again and the header picks up the
        // changed name Alexa.
        backend.state["user"].asJsonObject.addProperty("name", "Alexa")
        vm.loadIfNeeded()
        val header = ProfileHeaderItem("Alexa", "avatars/fox.png", null, 3, false)
        assertEquals(header, await(vm.screenModels) { it?.first() == header }!!.first())
        assertEquals(false, vm.errorEventsOut.value)
    }

    @Test
    fun aUserInfoErrorClearsTheContentAndRaisesTheFlag() {
        // Without a user record, errorEventsOut turns true and screenModels is emptied.
        backend.state.remove("user")
        val vm = viewModel<OtherProfileViewModel>("EXTRA_USER_ID" to "u2")
        assertEquals(true, await(vm.errorEventsOut))
        assertEquals(emptyList<Any>(), await(vm.screenModels))
    }

    @Test
    fun tournamentProfileShowsProgressUntilLoadedAndLogsWhoseItIs() {
        // This screen takes EXTRA_USER_ID as a UserId, while the other profile screens take a
        // String.
        val vm = viewModel<TournamentUserProfileViewModel>("EXTRA_USER_ID" to UserId("u2"))
        vm.presentUserProfile()
        val content = await(vm.presentContent) { it is Screen.Show.Content } as Screen.Show.Content
        assertEquals("Maria", (content.data as UserInfo).name)
        assertEquals(listOf(false, false), listOf(vm.loading.value, vm.ownProfile.value))
        // Viewing another user logs one event, userProfileOtherDidPresent, with no parameters.
        assertEquals(listOf("userProfileOtherDidPresent {}"), analytics())
    }

    @Test
    fun ownTournamentProfileLogsProfileDidPresent() {
        // Adding the current user to users makes u1 resolvable; the user info cache is loaded
        // before the first present so ownProfile can turn true, and the second present then logs
        // profileDidPresent.
        backend.state.getAsJsonArray("users").add(backend.state["user"])
        val vm = viewModel<TournamentUserProfileViewModel>("EXTRA_USER_ID" to UserId("u1"))
        app.dependencies.userInfoCacheRepository.getUserInfo().blockingGet()
        vm.presentUserProfile()
        waitUntil { vm.ownProfile.value == true }
        vm.presentUserProfile()
        assertEquals("profileDidPresent {}", analytics().last())
    }

    @Test
    fun aUserCacheErrorStopsTheProgress() {
        backend.state.remove("user")
        val vm = viewModel<TournamentUserProfileViewModel>("EXTRA_USER_ID" to UserId("u2"))
        // Without a user record loading ends false and presentContent stays null.
        assertEquals(false, await(vm.loading) { it == false })
        assertEquals(null, vm.presentContent.value)
    }

    @Test
    fun differentNameFollowsTheSavedName() {
        // differentName starts as the name passed in.
        assertEquals("Alex", viewModel<ChangeNameViewModel>("ARG_USER_NAME" to "Alex").differentName.value)
    }

    @Test
    fun likesAreFetchedAndBecomeRows() {
        val vm = viewModel<LikesViewModel>("EXTRA_USER_ID" to "u2")
        assertEquals(listOf(LikeItem("u1", "Alex", "avatars/fox.png")), await(vm.screenModelsLiveData))
        // After a successful fetch loading is false and isLoaded is true.
        assertEquals(false, vm.loading.value)
        assertTrue(vm.isLoaded)
    }

    @Test
    fun likesOfAnUnknownUserKeepLoadingAndReachTheErrorEvent() {
        val vm = viewModel<LikesViewModel>("EXTRA_USER_ID" to "nobody")
        // An unknown user gives a 404 on errorEvent, while loading stays true.
        assertEquals(404, (await(vm.errorEvent) as HttpException).code())
        assertEquals(true, vm.loading.value)
    }
}
