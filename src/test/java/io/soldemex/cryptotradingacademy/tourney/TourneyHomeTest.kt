/*
 * Tests the tournament home view model, which combines the tournament list, the current
 * tournament, positions, balance, participants and a rewarded-ad cooldown into one item list and a
 * TourneyState. Helpers edit the fake backend's tournaments array in place and read the view
 * model's saved ContentState through its private savedStateHandle field. They treat the
 * tournamentDidLoad analytics log as the sign that loading finished. Tests check item order and
 * formatting, which requests were made, the fallbacks when the user is not taking part or no
 * tournament runs, errors, and how the total reacts to the cooldown and to resetContent.
 */
package io.soldemex.cryptotradingacademy.tourney

import academy.gocrypto.trading.R
import android.os.Looper.getMainLooper
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import com.google.gson.JsonParser
import io.soldemex.cryptotradingacademy.AppTest
import io.soldemex.cryptotradingacademy.feature.tourney.main.TourneyViewModel
import java.time.Duration
import listitems.InfoHeaderItem
import listitems.PositionItem
import listitems.PositionsSectionItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import retrofit2.HttpException
import tournament.TournamentRules
import tournament.TourneyState
import tourneyitems.BalanceItem
import tourneyitems.ParticipantItem
import tourneyitems.ParticipantsHeaderItem
import tourneyitems.TimeLeftItem
import tourneyitems.TotalBalanceItem
import tourneyitems.TourneySpacerItem
import tourneystate.ContentState

/**
 * The tournament home screen.
 */
class TourneyHomeTest : AppTest() {

    /**
     * A getter, so each use reads the container's current preferences.
     */
    private val preferences get() = app.dependencies.preferencesContainer.preferences

    /**
     * Returns the object held in backend.state itself, so property edits go straight into the
     * backend's data.
     */
    private fun tournament(id: String) =
        backend.state.getAsJsonArray("tournaments").first { it.asJsonObject["id"].asString == id }.asJsonObject

    private fun content(vm: TourneyViewModel): ContentState? {
        // savedStateHandle is private, so reflection reads it; KEY_CONTENT holds the ContentState
        // the view model saved.
        val handle = TourneyViewModel::class.java.getDeclaredField("savedStateHandle").apply { isAccessible = true }
        return (handle.get(vm) as SavedStateHandle).get<ContentState>("KEY_CONTENT")
    }

    private fun awaitLoaded() = waitUntil {
        // Only the prefix is matched because the loadingTime value differs from run to run.
        ShadowLog.getLogsForTag("Analytics").any { it.msg.startsWith("tournamentDidLoad {loadingTime=") }
    }

    /**
     * Waits until some TotalBalanceItem passes check; the predicate only accepts a list that holds
     * one, so !! cannot fail after a match.
     */
    private fun awaitTotal(vm: TourneyViewModel, check: (TotalBalanceItem) -> Boolean) =
        await(vm.items) { items -> items.orEmpty().any { it is TotalBalanceItem && check(it) } }!!

    @Test
    fun showsTheActiveTournamentTheUserTakesPartIn() {
        // 1 day, 1 hour, 1 minute and 30 seconds left
        tournament("w1").addProperty("endTime", System.currentTimeMillis() + 90_090_000L)
        // Three rows are expected from these five: XRP with size 0 and the second BTC entry are
        // absent, the rows come as LTC, ETH, BTC, and the SHORT position shows negative volume and
        // lots.
        backend.state.add("positions", JsonParser.parseString("""[
            {"symbolCode": "BTC/USD", "direction": "LONG", "size": 2, "volume": 0.02, "volumeUsd": 1200, "pnl": 30},
            {"symbolCode": "ETH/USD", "direction": "SHORT", "size": 3, "volume": 0.3, "volumeUsd": 900, "pnl": -12},
            {"symbolCode": "LTC/USD", "direction": "LONG", "size": 1, "volume": 1, "volumeUsd": 80, "pnl": 0},
            {"symbolCode": "XRP/USD", "direction": "LONG", "size": 0, "volume": 0, "volumeUsd": 10, "pnl": 0},
            {"symbolCode": "BTC/USD", "direction": "LONG", "size": 9, "volume": 0.09, "volumeUsd": 5400, "pnl": 1}]"""))
        val vm = viewModel<TourneyViewModel>()
        // Waits for both the balance row and the total of $11,050.25, as they may arrive in
        // separate emissions.
        val items = await(vm.items) { items ->
            items.orEmpty().run { any { it is BalanceItem } && any { it is TotalBalanceItem && it.text == "$11,050.25" } }
        }!!
        assertEquals(TourneyState.CONTENT, vm.state.value)
        assertEquals("w1", preferences.tournamentId)
        val rules = InfoHeaderItem("Weekly Cup", "Grow your balance in a week", "2nd", "Rules", false, R.drawable.ic_rules)
        val positions = listOf(
            PositionItem("LTC/USD", "Litecoin", "LTC", "$80", "1 LTC", "1 lot", "0% ($0)", R.color.negative_red),
            PositionItem("ETH/USD", "Ethereum", "ETH", "$900", "-0.3 ETH", "-3 lots", "-1% (-$12)", R.color.negative_red),
            PositionItem("BTC/USD", "Bitcoin", "BTC", "$1,200", "0.02 BTC", "2 lots", "2% ($30)", R.color.positive_green)
        )
        // The rules header carries the place 2nd, followed by the balance row and a spacer.
        assertEquals(listOf(rules, BalanceItem("$10,250.5", "$8,000")), items.take(2))
        assertTrue(items[2] is TourneySpacerItem)
        // Participants get ordinal places, and only the third row carries true.
        assertEquals(
            listOf(
                PositionsSectionItem("Portfolio", positions, false),
                TotalBalanceItem("$11,050.25", true, ""),
                TimeLeftItem("1", "1", "1"),
                ParticipantsHeaderItem(3),
                ParticipantItem("1st", "Mia", "$12,400", false),
                ParticipantItem("2nd", "Alex", "$11,050.25", false),
                ParticipantItem("3rd", "Sam", "$9,800", true)
            ),
            items.drop(3)
        )
        awaitLoaded()
        // A single GET tournament/id after loading shows the current tournament is fetched only
        // once.
        assertEquals(1, backend.requests.count { it == "GET tournament/id" })
    }

    @Test
    fun withoutATournamentIdNothingMoreIsRefreshed() {
        // Without an id the tournament id is not saved and no refresh follows.
        backend.state.getAsJsonObject("tournament").remove("id")
        viewModel<TourneyViewModel>()
        awaitLoaded()
        assertNull(preferences.tournamentId)
        // Once by the interactor and once by the screen, but no refresh
        assertEquals(2, backend.requests.count { it == "GET balance" })
    }

    @Test
    fun isActiveOnlyWhenTheUserTakesPartElseWaitsForTheNextStart() {
        // Not taking part: the state is NO_TOURNAMENT, yet the saved content still holds w1, items
        // are empty and nextStartTime is never requested.
        tournament("w1").addProperty("isParticipating", false)
        val notTakingPart = viewModel<TourneyViewModel>()
        await(notTakingPart.state) { it == TourneyState.NO_TOURNAMENT }
        awaitLoaded()
        assertEquals("w1", content(notTakingPart)!!.tournament!!.id)
        assertEquals(emptyList<Any>(), notTakingPart.items.value)
        assertFalse(backend.requests.contains("GET tournament/nextStartTime"))

        // A finished tournament with a next start in the past: the content has no tournament,
        // startTime equals past, and timeToStart is 0 rather than negative.
        tournament("w1").addProperty("status", "FINISHED")
        val past = System.currentTimeMillis() - 60_000L
        backend.state.getAsJsonObject("tournament").addProperty("nextStartTime", past)
        val noTournament = viewModel<TourneyViewModel>()
        await(noTournament.state) { it == TourneyState.NO_TOURNAMENT }
        // The start time arrives after the state changes, so the test waits for it.
        waitUntil { content(noTournament)?.startTime == past }
        assertNull(content(noTournament)!!.tournament)
        assertEquals(0L, content(noTournament)!!.timeToStart)
    }

    @Test
    fun errorsReachError() {
        // Without tournaments the request fails with 404, which reaches error while the state
        // stays LOADING.
        backend.state.remove("tournaments")
        val vm = viewModel<TourneyViewModel>()
        assertEquals(404, (await(vm.error as LiveData<*>) as HttpException).code())
        assertEquals(TourneyState.LOADING, vm.state.value)
    }

    @Test
    fun aFailedBalanceTotalReachesError() {
        // Not taking part, so no participants are fetched; the total the backend answers is no number
        tournament("w1").addProperty("isParticipating", false)
        // Gson fails on the string x with a JsonSyntaxException, which is expected on error
        // unwrapped.
        backend.state["tournament"].asJsonObject["participants"].asJsonArray[1].asJsonObject.addProperty("balance", "x")
        assertTrue(await(viewModel<TourneyViewModel>().error as LiveData<*>) is com.google.gson.JsonSyntaxException)
    }

    @Test
    fun openRulesPostsTheCurrentTournamentsRules() {
        val vm = viewModel<TourneyViewModel>()
        // Waits for CONTENT first, because the rules posted are those of the current tournament.
        await(vm.state) { it == TourneyState.CONTENT }
        vm.openRules()
        val text = "Everyone starts with $10,000; the highest balance at the end wins."
        assertEquals(
            TournamentRules("Weekly Cup", "Grow your balance in a week", text),
            await(vm.navigateEventLiveData)
        )
    }

    @Test
    fun theTotalWaitsForTheCooldownAndResetFallsBackToTheBalance() {
        // An ad watched just now starts the cooldown, so the total is unavailable and shows 05:00,
        // or 04:59 if a second has passed.
        preferences.lastRewardedAdTime = System.currentTimeMillis()
        // 45 seconds left, for the time-left row checked below.
        tournament("w1").addProperty("endTime", System.currentTimeMillis() + 45_000L)
        val vm = viewModel<TourneyViewModel>()
        val items = awaitTotal(vm) { it.text == "$11,050.25" }
        val total = items.filterIsInstance<TotalBalanceItem>().single()
        assertFalse(total.available)
        assertTrue(total.cooldown, total.cooldown in setOf("05:00", "04:59"))
        // A partial minute is shown as one minute
        assertEquals(TimeLeftItem("0", "0", "1"), items.filterIsInstance<TimeLeftItem>().single())

        // The timer runs again when the cooldown ends
        preferences.lastRewardedAdTime = 0L
        // Clearing lastRewardedAdTime alone is not asserted on; the looper is advanced five
        // minutes so the timer ticks and the total becomes available with an empty cooldown.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(5))
        awaitTotal(vm) { it == TotalBalanceItem("$11,050.25", true, "") }

        // resetContent turns the total back into the plain balance, $10,250.5.
        vm.resetContent()
        awaitTotal(vm) { it == TotalBalanceItem("$10,250.5", true, "") }
    }
}
