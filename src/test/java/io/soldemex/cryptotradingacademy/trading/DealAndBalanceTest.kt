/*
 * Tests the non-tournament deal dialog, balance, low-balance and statistic code against the
 * trading data set up in TradingTest. The deal tests follow how the price, amounts, validity,
 * action and tutorial flag respond to symbol refreshes, lot changes and config. Private LiveData
 * and fields are read through the base's reflection helper. The balance tests check where the
 * loaded balance and history land, and that a failed load still ends loading.
 */
package io.soldemex.cryptotradingacademy.trading

import android.os.Parcel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.soldemex.cryptotradingacademy.common.ui.dialogs.lowbalance.LowBalanceViewModel
import io.soldemex.cryptotradingacademy.feature.balance.BalanceViewModel
import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdAction
import io.soldemex.cryptotradingacademy.feature.cfd.models.TradeBalance
import io.soldemex.cryptotradingacademy.feature.cfd.models.TradingStatistic
import io.soldemex.cryptotradingacademy.feature.deal.closed.ClosedDealViewModel
import io.soldemex.cryptotradingacademy.feature.deal.dialog.DealViewModel
import java.math.BigDecimal
import models.TradeDirection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import preferences.PreferencesContainer
import statistics.Summary

class DealAndBalanceTest : TradingTest() {

    /**
     * Builds a deal dialog ViewModel for BTC/USD with lot size 0.01 and the tutorial requested.
     * Only the direction varies.
     */
    private fun deal(direction: TradeDirection = TradeDirection.BUY) = viewModel<DealViewModel>(
        "EXTRA_SYMBOL_CODE" to "BTC/USD", "EXTRA_LOT_SIZE" to BigDecimal("0.01"), "EXTRA_FIRST_COIN_NAME" to "BTC",
        "DIRECTION" to direction, "EXTRA_NEED_TO_SHOW_TUTORIAL" to true
    )

    @Test
    fun dealPriceIsAbsentUntilAPriceThenFollowsTheTopPriceAndFallsBackToTheLastPriceWhenZero() {
        // A BTC symbol whose price is 0 but whose last price is 59950.5.
        val zero = "[${symbol("BTC/USD", "Bitcoin/US Dollar", "0.01", "0", "59950.5")}]"
        put("symbols", zero)
        val vm = deal()
        // Waiting for the symbol information ensures the null price below comes from the zero
        // price and not from data still loading.
        waitUntil { app.dependencies.cfdSymbolInformationInteractor.symbolInformationSubject.value != null }
        assertNull(await(vm.formattedPrice) { true })
        put("symbols", "[${symbol("BTC/USD", "Bitcoin/US Dollar", "0.01", "60000", "59950.5")}]")
        app.dependencies.cfdSymbolInformationInteractor.refresh()
        assertEquals("60,000", await(vm.formattedPrice))
        put("symbols", zero)
        app.dependencies.cfdSymbolInformationInteractor.refresh()
        // A zero price after a real one falls back to the last price, whereas a zero price at
        // first gave no price at all. The predicate waits past the stale 60,000.
        assertEquals("59,950.5", await(vm.formattedPrice) { it == "59,950.5" })
    }

    @Test
    fun dealRecomputesAmountsOnAnOrderListChangeAndAllowsOnlyOneToMaxLots() {
        val vm = deal()
        // Before any lots are set, the total is 0 BTC.
        assertEquals("0 BTC", await(vm.field<LiveData<String>>("totalValue")))
        val isValid = vm.field<LiveData<Boolean>>("isValid")
        isValid.observeForever { }
        // Awaiting the price first ensures the amounts below use 60,000.
        await(vm.formattedPrice)
        vm.field<MutableLiveData<Long>>("maxLotCount").value = 5L
        val lots = vm.field<MutableLiveData<Long>>("lotCount")
        lots.value = 2L
        assertEquals(true, isValid.value)
        // 2 lots × lot size 0.01 = 0.02 BTC, and 0.02 × 60,000 = 1,200.
        assertEquals("0.02 BTC", vm.field<LiveData<String>>("totalValue").value)
        assertEquals("1,200", vm.field<LiveData<String>>("firstAssetOwnAmount").value)
        assertEquals("12", vm.field<LiveData<String>>("secondAssetOwnAmount").value)
        lots.value = 6L
        // 6 exceeds the maximum of 5 and 0 is below 1, so both are invalid. Only 1 to 5 lots pass.
        assertEquals(false, isValid.value)
        lots.value = 0L
        assertEquals(false, isValid.value)
    }

    @Test
    fun dealActionFollowsTheDirectionAndTheFirstDialogTakesTheTutorialFromConfig() {
        app.dependencies.appConfigProvider
        // The tutorial is turned off in config before the first dialog is created.
        setConfig("isTutorialAvailable" to false)
        val first = deal()
        assertEquals(CfdAction.BID, first.getAction())
        // The first dialog takes the tutorial flag from config (false) and clears the
        // first-tutorial preference. A later SELL dialog gets true and maps to ASK.
        assertEquals(false, first.field<LiveData<Boolean>>("tutorialEvent").value)
        assertFalse(PreferencesContainer(app).preferences.isTutorialFirstAvailable)
        val later = deal(TradeDirection.SELL)
        assertEquals(CfdAction.ASK, later.getAction())
        assertEquals(true, later.field<LiveData<Boolean>>("tutorialEvent").value)
        assertNotNull(viewModel<ClosedDealViewModel>())
    }

    @Test
    fun balanceReachesItsLiveDataAndTheCache() {
        // A history with one profitable trade, no losing ones and no trades. The BalanceViewModel
        // copies its summary into a private field.
        put("history", """{"summary": {"profitable": 1, "losing": 0, "trades": []}, "trades": []}""")
        val vm = viewModel<BalanceViewModel>()
        val balance = TradeBalance(BigDecimal("10250.50"), BigDecimal("8000"))
        assertEquals(balance, await(vm.cfdBalance))
        val history = await(vm.history)!!
        assertEquals(Summary(1, 0, emptyList()), history.summary)
        assertEquals(history.summary, vm.field<Summary>("summary"))
        val cache = app.dependencies.balanceCache
        // Both the balance and the history are written to the shared balance cache.
        assertEquals(balance to history, cache.cfdBalance to cache.history)
    }

    @Test
    fun balanceCountsAnErrorAsLoaded() {
        // The stand-in answers only after the ViewModel has subscribed (it answers holding the state).
        val vm = synchronized(backend.state) {
            remove("balance")
            remove("history")
            viewModel<BalanceViewModel>()
        }
        // isLoaded becomes true even though both requests failed, while the balance stays null.
        waitUntil { vm.field<Boolean>("isLoaded") }
        assertTrue(vm.field("isLoaded"))
        assertNull(vm.cfdBalance.value)
    }

    @Test
    fun lowBalanceFollowsTheTradeBalanceAndShowsNoAd() {
        val vm = viewModel<LowBalanceViewModel>()
        // Waiting for the first balance ensures the later wait sees the refreshed value rather
        // than the initial one.
        waitUntil { vm.field<TradeBalance?>("tradeBalance") != null }
        put("balance", """{"balanceTotal": 5, "balanceAvailable": 1}""")
        app.dependencies.cfdTradeBalanceInteractor.refresh()
        waitUntil { vm.field<TradeBalance?>("tradeBalance")?.balanceTotal == BigDecimal("5") }
        assertEquals(TradeBalance(BigDecimal("5"), BigDecimal("1")), vm.field("tradeBalance"))
        // No ad data is published.
        assertNull(vm.adData.value)
    }

    @Test
    fun tradingStatisticSurvivesAParcel() {
        val statistic = TradingStatistic(totalPnl = BigDecimal("1.5"), totalLoss = BigDecimal("2"), winningDays = 3, losingDays = 2, percentProfitableDeals = BigDecimal("60"))
        val parcel = Parcel.obtain()
        // Writing and then rewinding the parcel to position 0 is needed before reading. Otherwise
        // CREATOR would read from the end of the written data.
        statistic.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        assertEquals(statistic, TradingStatistic.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }
}
