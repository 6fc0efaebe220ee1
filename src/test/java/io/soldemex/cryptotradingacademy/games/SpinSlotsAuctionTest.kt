/*
 * Covers the lucky spin and slots screens, their cooldowns after a rewarded ad, their legends, and
 * the auction's balance. Before each test the backend holds a balance of 2500.75 total and 2000
 * available. The cooldowns are measured from the last ad time stored in the app's preferences,
 * which the tests set relative to the wall clock. For that reason several checks accept either of
 * two values a second apart, covering the time that passes while the test runs.
 */
package io.soldemex.cryptotradingacademy.games

import android.os.Looper.getMainLooper
import android.text.format.DateUtils
import com.google.gson.JsonParser
import io.soldemex.cryptotradingacademy.AppTest
import io.soldemex.cryptotradingacademy.feature.auction.AuctionViewModel
import io.soldemex.cryptotradingacademy.feature.cfd.models.TradeBalance
import io.soldemex.cryptotradingacademy.feature.lucky.spin.legend.LuckySpinLegendViewModel
import io.soldemex.cryptotradingacademy.feature.lucky.spin.main.LuckySpinViewModel
import io.soldemex.cryptotradingacademy.feature.slots.legend.SlotsLegendViewModel
import io.soldemex.cryptotradingacademy.feature.slots.main.SlotsViewModel
import java.math.BigDecimal
import java.time.Duration
import models.SlotCategory
import legenditem.LegendItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import spin.LuckySpinCategory
import spin.LuckySpinSector
import ui.SlotsLegendItem
import wheel.SpinItem

/**
 * Lucky spin, slots and auction.
 */
class SpinSlotsAuctionTest : AppTest() {

    @Before
    fun balance() {
        backend.state.add("balance", JsonParser.parseString("""{"balanceTotal": 2500.75, "balanceAvailable": 2000}"""))
    }

    private fun preferences() = app.dependencies.preferencesContainer.preferences

    /**
     * Epoch milliseconds the given number of seconds before now.
     */
    private fun secondsAgo(seconds: Long) = System.currentTimeMillis() - seconds * 1000

    @Test
    fun luckySpinCountsTheCooldownDown() {
        // The ad flag and the free spin ad count come from remote config here; the cooldown length
        // is left at the app's default.
        setConfig("luckySpinAdEnabled" to true, "freeLuckySpinAdCount" to 5L)
        preferences().lastAdWatchedTime = secondsAgo(120)
        val vm = viewModel<LuckySpinViewModel>()
        assertEquals(true, vm.adEnabled.value)
        // The label pairs a number with the formatted countdown in parentheses; here the number
        // equals the configured count of 5.
        val first = await(vm.countdownLabel) as Pair<*, *>
        // Finds which of the two start values, 180 or 179 seconds left, the label shows, so the
        // check after two seconds can subtract from it.
        val start = (180L downTo 179L).first { first == Pair(5, "(${DateUtils.formatElapsedTime(it)})") }
        // idleFor advances the main looper's clock so that the posted ticks run; the label must
        // then be exactly two seconds lower.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(Pair(5, "(${DateUtils.formatElapsedTime(start - 2)})"), vm.countdownLabel.value)
        // While the cooldown runs, neither spinning nor a free spin is enabled.
        assertEquals(listOf(false, false), listOf(vm.spinEnabled.value, vm.freeSpinAvailable.value))
    }

    @Test
    fun aPastCooldownIsZeroAndAnUnsetAdFlagIsOff() {
        setConfig("rewardedAdLuckySpinCoolDown" to 60L)
        // 61 seconds since the ad exceed the 60-second cooldown, so the label text is empty;
        // luckySpinAdEnabled is not set, and adEnabled reads false.
        preferences().lastAdWatchedTime = secondsAgo(61)
        val vm = viewModel<LuckySpinViewModel>()
        assertEquals(Pair(3, ""), await(vm.countdownLabel))
        assertEquals(false, vm.adEnabled.value)
        // 3671 seconds is 1 hour, 1 minute and 11 seconds, which is shown as "(1:01:11)".
        vm.updateCountdownLabel(3671)
        assertEquals(Pair(3, "(1:01:11)"), await(vm.countdownLabel) { it != Pair(3, "") })
    }

    @Test
    fun sectorsBecomeSpinItemsAndTheLegendListsCategories() {
        val sector = LuckySpinSector(LuckySpinSector.Reward("r1", null, "coin.png"), LuckySpinSector.Category(BigDecimal("0.2")))
        // A null reward name becomes an empty name, and the category's probability of 0.2 is
        // carried over unchanged.
        assertEquals(SpinItem("r1", "", "coin.png", BigDecimal("0.2")), with(LuckySpinViewModel) { sector.toSpinItem() })
        val categories = arrayListOf(
            LuckySpinCategory("Gold", "#FFD700", BigDecimal("0.125")),
            LuckySpinCategory("Nothing", "#000000", null)
        )
        // Legend percentages: 0.125 becomes "12.5%", and a null chance becomes "0%".
        assertEquals(
            listOf(LegendItem("Gold", "#FFD700", "12.5%"), LegendItem("Nothing", "#000000", "0%")),
            viewModel<LuckySpinLegendViewModel>("EXTRA_CATEGORIES_INFO" to categories).categories.value
        )
    }

    @Test
    fun slotsCooldownAndButtonsAndBalance() {
        // With a 300-second cooldown and the ad 100 seconds ago, 200 seconds remain, or 199 if a
        // second passes, shown as "(03:20)" or "(03:19)".
        setConfig("slotsEnabled" to true, "rewardedAdSlotsCoolDown" to 300L)
        preferences().lastRewardedAdSlotsTime = secondsAgo(100)
        val vm = viewModel<SlotsViewModel>()
        assertEquals(true, vm.slotsEnabled.value)
        assertEquals("2500.75", await(vm.balanceSum))
        vm.startRewardedAdCooldown()
        assertTrue(vm.coolDown in 199L..200L)
        assertTrue(vm.coolDownText.value in setOf("(03:20)", "(03:19)"))
        assertEquals(false, await(vm.rewardedEnabled))
        assertEquals(false, vm.rewardedCooldownEnabled.value)
        // A last ad time of zero lies far in the past, so the cooldown becomes 0 with an empty
        // text.
        preferences().lastRewardedAdSlotsTime = 0
        vm.startRewardedAdCooldown()
        assertEquals(listOf(0L, ""), listOf(vm.coolDown, vm.coolDownText.value))
        // With no values, setConfig restores only the defaults, under which a new ViewModel has
        // slots turned off.
        setConfig()
        assertEquals(false, viewModel<SlotsViewModel>().slotsEnabled.value)
    }

    @Test
    fun slotsLegendShowsEachPercentageWithItsOwnDigits() {
        // 0.0125 becomes "1.25%" and 0.10 becomes "10%": each percentage keeps only the digits it
        // needs.
        val categories = arrayListOf(
            SlotCategory("Coins", "Small coins", BigDecimal("0.0125")),
            SlotCategory("Bags", "Money bags", BigDecimal("0.10"))
        )
        val items = await(viewModel<SlotsLegendViewModel>("EXTRA_CATEGORIES_INFO" to categories).categoriesData)
        assertEquals(listOf(SlotsLegendItem("Coins", "Small coins", "1.25%"), SlotsLegendItem("Bags", "Money bags", "10%")), items)
    }

    @Test
    fun auctionBalanceReachesBidsAndNoPriceShowsWithoutAnAd() {
        val vm = viewModel<AuctionViewModel>()
        // bidData carries both balances from the backend as one TradeBalance.
        assertEquals(TradeBalance(BigDecimal("2500.75"), BigDecimal("2000")), await(vm.bidData))
        // The observer makes priceOutput active before the looper runs; with no ad watched, it is
        // expected to stay null.
        vm.priceOutput.observeForever { }
        shadowOf(getMainLooper()).idle()
        assertNull(vm.priceOutput.value)
    }
}
