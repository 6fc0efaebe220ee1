/*
 * Tests the miner list, collecting, the details and repair screens, and the banner. Each test
 * seeds the test backend's "mining" JSON and builds the ViewModel through the app factory. The
 * mining helper writes the whole object under one key, so a later call replaces the earlier state
 * instead of merging into it. Some tests also read back the backend's stored JSON, the app's
 * preferences or the request log to check what the ViewModels changed.
 */
package io.soldemex.cryptotradingacademy.games

import com.google.gson.JsonParser
import dialogs.MinerFixInfo
import banner.BannerPlacement
import io.soldemex.cryptotradingacademy.AppTest
import io.soldemex.cryptotradingacademy.feature.ad.ui.fragments.banner.UniversalBannerViewModel
import io.soldemex.cryptotradingacademy.feature.mining.collect.MinerCollectViewModel
import io.soldemex.cryptotradingacademy.feature.mining.details.MinerDetailsViewModel
import io.soldemex.cryptotradingacademy.feature.mining.fix.MinerFixViewModel
import io.soldemex.cryptotradingacademy.feature.mining.list.MyMinersViewModel
import io.soldemex.cryptotradingacademy.feature.mining.rating.MiningRatingViewModel
import java.math.BigDecimal
import kotlinx.coroutines.runBlocking
import mapper.MinerRow
import model.MinerCollectResult
import model.UserMiner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import banner.BannerAd
import retrofit2.HttpException
import state.RatingState

/**
 * My miners, the miner screens and the banner.
 */
class MiningTest : AppTest() {

    /**
     * A miner with earnings of 40 and a breakdown of 2, used by the collect, details and fix
     * screens; the copies change only the id or the breakdown.
     */
    private val drill = UserMiner("m2", "Drill", BigDecimal(40), UserMiner.Breakdown(2))

    private fun mining(json: String) = backend.state.add("mining", JsonParser.parseString(json))

    /**
     * Every miner built here has no repairs pending; earnings defaults to 5 and is pasted raw into
     * the JSON, so it must be valid JSON number text.
     */
    private fun miner(id: String, name: String, earnings: String = "5") =
        """{"id": "$id", "name": "$name", "earnings": $earnings, "breakdown": {"repairCount": 0}}"""

    @Test
    fun myMinersLoadIntoOneRowPerIdAndShowTheIncomeOnce() {
        // With the income flag set in remote config, showIncome is true as soon as the ViewModel
        // exists.
        setConfig("miningIncomeShown" to true)
        // Id a appears twice; the list keeps one row per id, with the later name "Pickaxe 2" in
        // the place of the first a, followed by b.
        mining("""{"plans": [{"type": 0, "income": 1, "duration": 1}, {"type": 1, "income": 100, "duration": 60}],
            "miners": [${miner("a", "Pickaxe")}, ${miner("b", "Drill")}, ${miner("a", "Pickaxe 2")}]}""")
        val vm = viewModel<MyMinersViewModel>()
        assertEquals(true, vm.showIncome.value)
        assertEquals(
            listOf(MinerRow("a", "Pickaxe 2", BigDecimal(5), 0), MinerRow("b", "Drill", BigDecimal(5), 0)),
            await(vm.minerRows)
        )
        // Once loaded, isLoading is false, the list is visible and the empty view is hidden.
        assertEquals(listOf(false, true, false), listOf(vm.isLoading.value, await(vm.isListVisible), await(vm.isEmptyVisible)))
        // The incomePerMinuteShown preference is expected to become true after the income has been
        // shown; the wait covers work done off the test thread.
        waitUntil { app.dependencies.preferencesContainer.preferences.incomePerMinuteShown }
        assertEquals(true, app.dependencies.preferencesContainer.preferences.incomePerMinuteShown)
        // A second ViewModel must not ask for the plans again: across both, only one mining/plans
        // request is made.
        await(viewModel<MyMinersViewModel>().isListVisible)
        assertEquals(1, backend.requests.count { it == "GET mining/plans" })
    }

    @Test
    fun noMinersShowTheEmptyView() {
        // An empty list shows the empty view, and without the remote config flag showIncome stays
        // false.
        mining("""{"plans": [], "miners": []}""")
        val vm = viewModel<MyMinersViewModel>()
        assertEquals(listOf(true, false), listOf(await(vm.isEmptyVisible), await(vm.isListVisible)))
        assertEquals(false, vm.showIncome.value)
    }

    @Test
    fun refreshReplacesTheRowsOfTheRefreshedMinersInTheirPlace() {
        mining("""{"plans": [], "miners": [${miner("a", "Pickaxe", "3.25")}, ${miner("b", "Drill", "77.7")}, ${miner("c", "Rig")}]}""")
        val vm = viewModel<MyMinersViewModel>()
        await(vm.minerRows)
        mining("""{"plans": [], "miners": [${miner("a", "Pickaxe", "50.5")}, ${miner("b", "Drill", "88.8")}, ${miner("c", "Rig", "9")}]}""")
        // The backend now holds 50.5, 88.8 and 9; refreshRange(2) is expected to replace only the
        // first two rows in place, so c keeps its old 5.
        vm.refreshRange(2)
        // The wait is for row a's new earnings, because the old list is still held while the
        // refresh runs.
        val rows = await(vm.minerRows) { rows -> rows.orEmpty().any { (it as MinerRow).earnings == BigDecimal("50.5") } }
        assertEquals(listOf("50.5", "88.8", "5"), rows!!.map { (it as MinerRow).earnings.toPlainString() })
    }

    @Test
    fun collectingCreditsTheEarningsAndLogs() {
        mining("""{"miners": [${miner("m1", "Pickaxe")}, {"id": "m2", "name": "Drill", "earnings": 40}]}""")
        backend.state.add("balance", JsonParser.parseString("""{"balanceTotal": 1000, "balanceAvailable": 1000}"""))
        val vm = viewModel<MinerCollectViewModel>("EXTRA_USER_MINER" to drill)
        assertEquals("Drill", await(vm.minerName))
        // collectMiner suspends, so it runs in runBlocking; the result holds the id, the 40
        // collected and the new balance of 1000 + 40 = 1040, and the stored miner m2 then holds
        // zero earnings.
        val result = runBlocking { vm.collectMiner(force = false) }
        assertEquals(MinerCollectResult("m2", BigDecimal(40), BigDecimal(1040)), result)
        val miner = backend.state.getAsJsonObject("mining").getAsJsonArray("miners")[1].asJsonObject
        assertEquals(BigDecimal.ZERO, miner["earnings"].asBigDecimal)
        assertEquals(listOf("minerDidCollect {}"), ShadowLog.getLogsForTag("Analytics").map { it.msg })
    }

    @Test
    fun aFailedCollectLogsNothing() {
        val vm = viewModel<MinerCollectViewModel>("EXTRA_USER_MINER" to drill.copy(id = "missing"))
        // With an unknown id the HttpException reaches the caller, even when force is true, and no
        // minerDidCollect event is logged.
        assertThrows(HttpException::class.java) { runBlocking { vm.collectMiner(force = true) } }
        assertFalse(ShadowLog.getLogsForTag("Analytics").any { it.msg.startsWith("minerDidCollect") })
    }

    @Test
    fun minerScreensShowTheNameAndTheRepairs() {
        assertEquals("Drill", await(viewModel<MinerDetailsViewModel>("EXTRA_USER_MINER" to drill).mappedState))
        // The fix message uses the plural for 2 repairs and the singular for 1.
        assertEquals(MinerFixInfo("Drill", "The miner needs 2 repairs"), viewModel<MinerFixViewModel>("EXTRA_USER_MINER" to drill).fixInfo.value)
        val one = drill.copy(breakdown = UserMiner.Breakdown(1))
        assertEquals("The miner needs 1 repair", viewModel<MinerFixViewModel>("EXTRA_USER_MINER" to one).fixInfo.value!!.message)
        // With no rating data, the state is an empty list and two zeros.
        assertEquals(RatingState(emptyList(), 0, 0), viewModel<MiningRatingViewModel>().state)
    }

    @Test
    fun bannerIsLargeUnlessTheArgumentSaysOtherwise() {
        val placement = "ARG_BANNER_PLACEMENT" to BannerPlacement.MINING
        // Without ARG_IS_LARGE the banner is large; passing false makes it small.
        assertEquals(BannerAd(BannerPlacement.MINING, true), viewModel<UniversalBannerViewModel>(placement).bannerLiveData.value)
        assertEquals(BannerAd(BannerPlacement.MINING, false), viewModel<UniversalBannerViewModel>(placement, "ARG_IS_LARGE" to false).bannerLiveData.value)
    }
}
