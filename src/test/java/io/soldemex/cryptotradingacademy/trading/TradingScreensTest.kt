/*
 * Holds the base class and the tests for the non-tournament trading screens' ViewModels: market,
 * per-symbol trading, trades feed, pro trading, symbol details, tabs, order editing, details and
 * other users' portfolios. Before each test, TradingTest writes three symbols, two positions and a
 * balance into the backend state. Tests change that state with put or remove and then refresh an
 * interactor, and the ViewModels pick up the new value or the HttpException. Private state is read
 * through the reflection helper field.
 */
package io.soldemex.cryptotradingacademy.trading

import androidx.lifecycle.LiveData
import com.google.gson.Gson
import content.TradesContent
import io.soldemex.cryptotradingacademy.AppTest
import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdOrder
import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdOrderType
import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdPosition
import io.soldemex.cryptotradingacademy.feature.cfd.models.SymbolState
import io.soldemex.cryptotradingacademy.feature.trading.fragments.market.MarketViewModel
import io.soldemex.cryptotradingacademy.feature.trading.fragments.order.edit.EditOrderViewModel
import io.soldemex.cryptotradingacademy.feature.trading.fragments.orders.OrdersViewModel
import io.soldemex.cryptotradingacademy.feature.trading.fragments.positions.PortfolioViewModel
import io.soldemex.cryptotradingacademy.feature.trading.fragments.trades.TradesViewModel
import io.soldemex.cryptotradingacademy.feature.trading.order.details.OrderDetailsViewModel
import io.soldemex.cryptotradingacademy.feature.trading.other.fragments.portfolio.OtherUserPortfolioViewModel
import io.soldemex.cryptotradingacademy.feature.trading.other.fragments.portfolio.Portfolio
import io.soldemex.cryptotradingacademy.feature.trading.pro.ProTradingViewModel
import io.soldemex.cryptotradingacademy.feature.trading.symbol.SymbolDetailsViewModel
import io.soldemex.cryptotradingacademy.feature.trading.trade.details.CfdTrade
import io.soldemex.cryptotradingacademy.feature.trading.trade.details.TradeDetailsViewModel
import java.math.BigDecimal
import models.ActivePage
import models.MarketContent
import models.OrderSide
import orders.OrderData
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import preferences.PreferencesContainer
import retrofit2.HttpException
import ticket.OrderTicket
import io.soldemex.cryptotradingacademy.feature.trading.fragments.trading.TradingViewModel as SymbolTradingViewModel
import io.soldemex.cryptotradingacademy.feature.trading.main.TradingViewModel as TradesFeedViewModel

/**
 * The trading tests' base: known symbols, positions and trades in the backend stand-in, and
 * helpers to change that data and to read what a ViewModel keeps private.
 */
abstract class TradingTest : AppTest() {

    /**
     * Takes the same lock on backend.state that DealAndBalanceTest holds while creating a
     * ViewModel, so a removal cannot interleave with a response.
     */
    protected fun remove(key: String) = synchronized(backend.state) { backend.state.remove(key) }

    /**
     * Builds one symbol's JSON. lotSize and price are written as bare numbers, and lastPrice as a
     * quoted string.
     */
    protected fun symbol(code: String, description: String, lotSize: String, price: String, last: String) =
        """{"symbolCode": "$code", "description": "$description", "lotSize": $lotSize, "price": $price, "lastPrice": "$last"}"""

    /**
     * getDeclaredField finds only fields declared on the receiver's own class, not inherited ones,
     * and throws NoSuchFieldException for a wrong name. Because the cast is unchecked, a wrong
     * type parameter fails only where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun <T> Any.field(name: String): T = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

    /**
     * JUnit runs this before each test, including in subclasses. It sets BTC/USD, ETH/USD and
     * LTC/USD with prices 60,000, 3,000 and 80.
     */
    @Before
    fun knownData() {
        put("symbols", "[${symbol("BTC/USD", "Bitcoin/US Dollar", "0.01", "60000", "59950.5")}, " +
            "${symbol("ETH/USD", "Ethereum/US Dollar", "0.1", "3000", "2990")}, ${symbol("LTC/USD", "Litecoin/US Dollar", "1", "80", "79.5")}]")
        put("positions", """[{"symbolCode": "BTC/USD", "direction": "LONG", "size": 2, "volume": 0.02, "volumeUsd": 1200, "pnl": 30},
            {"symbolCode": "ETH/USD", "direction": "SHORT", "size": 3, "volume": 0.3, "volumeUsd": 900, "pnl": -12}]""")
        put("balance", """{"balanceTotal": 10250.50, "balanceAvailable": 8000}""")
    }
}

class TradingScreensTest : TradingTest() {

    /**
     * Only the id and symbol of trade2 differ, which lets the symbol filter in the tabs test be
     * told apart.
     */
    private val trade1 = CfdTrade("t1", "BTC/USD", "LONG", BigDecimal("0.01"), BigDecimal("58000"), BigDecimal("59000"), BigDecimal("10"), 1L)
    private val trade2 = trade1.copy(id = "t2", symbolCode = "ETH/USD")
    private val order = CfdOrder("o1", "BTC/USD", CfdOrderType.TAKE_PROFIT, BigDecimal("65000"), BigDecimal("0.02"))

    /**
     * Builds one ticker's JSON with the given ask price. Every other field is fixed.
     */
    private fun ticker(code: String, ask: Int) =
        """{"symbolCode": "$code", "priceDay": 1, "priceMin": 1, "priceMax": 2, "priceAsk": $ask, "priceBid": 1, "priceChange": 0, "priceChangePrc": 0}"""

    @Test
    fun marketListSubscribesToWatchListAndTickersAndFallsBackToEmptyContent() {
        val vm = viewModel<MarketViewModel>()
        // Waiting for the tickers observer ensures both subscriptions have been made before the
        // watch list is checked.
        waitUntil { app.dependencies.tickersInteractor.tickersSubject.hasObservers() }
        assertTrue(app.dependencies.watchInteractor.symbolsSubject.hasObservers())
        // Without saved content a fresh MarketContent is returned. Saved content is returned as
        // the same object.
        assertTrue(vm.getContent() is MarketContent)
        val saved = MarketContent()
        assertTrue(viewModel<MarketViewModel>("KEY_CONTENT" to saved).getContent() === saved)
    }

    @Test
    fun marketReportsWatchListAndTickerErrors() {
        val vm = viewModel<MarketViewModel>()
        val errors = mutableListOf<Any?>()
        (vm.errorEvent as LiveData<*>).observeForever { errors += it }
        waitUntil { app.dependencies.tickersInteractor.tickersSubject.hasObservers() }
        remove("watchlist")
        app.dependencies.watchInteractor.refresh()
        // The first error must arrive before tickers are removed, or the two failures could not be
        // counted apart.
        waitUntil { errors.size == 1 }
        remove("tickers")
        app.dependencies.tickersInteractor.refresh()
        waitUntil { errors.size == 2 }
        assertTrue(errors.size == 2 && errors.all { it is HttpException })
    }

    @Test
    fun symbolTradingRefetchesSymbolsOnEachTickerOfItsSymbolAndPublishesThemOnceTheyHoldIt() {
        // XRP/USD is missing from the initial symbols, so nothing should be published until a
        // symbol fetch contains it.
        val vm = viewModel<SymbolTradingViewModel>("ARG_SYMBOL_CODE" to "XRP/USD")
        assertFalse(vm.chartData.value!!.isPro)
        val published = mutableListOf<List<String>>()
        vm.distinctSymbols.observeForever { symbols -> published += symbols.map { it.code } }
        // Counts the symbol fetches in the backend's request log.
        val fetches = { backend.requests.count { it == "GET symbols" } }
        waitUntil { fetches() == 1 && app.dependencies.tickersInteractor.tickersSubject.value != null }
        put("symbols", "[${symbol("BTC/USD", "Bitcoin/US Dollar", "1", "1", "1")}, ${symbol("XRP/USD", "Ripple/US Dollar", "1", "1", "1")}]")
        put("tickers", "[${ticker("BTC/USD", 5)}, ${ticker("XRP/USD", 7)}]")
        // A ticker refresh triggers a second symbols fetch. That fetch holds XRP/USD, so it is the
        // only list published.
        app.dependencies.tickersInteractor.refresh()
        waitUntil { published.isNotEmpty() && fetches() == 2 }
        assertEquals(listOf(listOf("BTC/USD", "XRP/USD")), published)
        assertEquals(2, fetches())
    }

    @Test
    fun symbolTradingOffersTheTutorialOnceAndTakesTheChartFromConfig() {
        app.dependencies.appConfigProvider
        setConfig("isDefaultChartPro" to true)
        val first = viewModel<SymbolTradingViewModel>("ARG_SYMBOL_CODE" to "BTC/USD")
        assertTrue(first.chartData.value!!.isPro)
        // The first screen offers the tutorial and turns off the showTutorial preference. A second
        // screen therefore offers none.
        assertEquals(true, first.field<LiveData<Boolean>>("_tutorialEvents").value)
        assertFalse(PreferencesContainer(app).preferences.showTutorial)
        assertNull(viewModel<SymbolTradingViewModel>("ARG_SYMBOL_CODE" to "BTC/USD").field<LiveData<Boolean>>("_tutorialEvents").value)
    }

    @Test
    fun symbolTradingShowsATickerError() {
        val vm = viewModel<SymbolTradingViewModel>("ARG_SYMBOL_CODE" to "BTC/USD")
        remove("tickers")
        app.dependencies.tickersInteractor.refresh()
        // The message is the HttpException's text for the 404 returned once tickers are removed.
        assertEquals("HTTP 404 Not Found", await(vm.messagesLive))
    }

    @Test
    fun tradesFeedPublishesTradesAndThenAnError() {
        // The trades are served as Gson's JSON of trade1, so the parsed list equals it.
        put("trades", "[${Gson().toJson(trade1)}]")
        val vm = viewModel<TradesFeedViewModel>()
        assertEquals(listOf(trade1), await(vm.tradesLive))
        remove("trades")
        app.dependencies.tradesInteractor.refresh()
        assertTrue(await(vm.tradeEventsLive) is HttpException)
    }

    @Test
    fun proTradingPlacesTicketsOnlyOnceASymbolStateIsKnown() {
        val vm = viewModel<ProTradingViewModel>("EXTRA_SYMBOL_CODE" to "BTC/USD")
        // Before a symbol state is known, placing an order yields no ticket and logs no analytics.
        vm.placeOrder(true)
        assertNull(vm.orderTicketLive.value)
        assertTrue(analytics().isEmpty())
        assertTrue(vm.chartData.value!!.isPro)
        // The screen's own symbol, not the last one of the list
        assertEquals("BTC/USD", await(vm.selectedSymbolLive)!!.symbolCode)
        vm.placeOrder(false)
        // The final false in the ticket is the flag that the symbol details test sets true for a
        // first order.
        assertEquals(OrderTicket(OrderSide.SELL, "BTC/USD", BigDecimal("0.01"), "Bitcoin", false), vm.orderTicketLive.value)
        assertEquals(listOf("assetTradingDidTapSell {isTournament=false, symbol=BTC/USD}"), analytics())
    }

    @Test
    fun symbolDetailsShowsSymbolInformationAndMarksOnlyTheFirstOrder() {
        val vm = viewModel<SymbolDetailsViewModel>("EXTRA_ACTIVE_PAGE" to ActivePage.MARKET, "EXTRA_SYMBOL_CODE" to "BTC/USD")
        assertEquals("59950.5", await(vm.symbolInfoResult)!!.lastPrice)
        vm.placeOrder(true)
        assertNull(vm.orderResult.value)
        // Setting the symbol state directly avoids waiting for it. The pending flag marks the next
        // order as the first.
        vm.symbolState = SymbolState("BTC/USD", "Bitcoin/US Dollar", BigDecimal("0.01"), BigDecimal("60000"))
        vm.firstOrderPending = true
        vm.placeOrder(true)
        assertEquals(OrderData(OrderSide.BUY, "BTC/USD", BigDecimal("0.01"), "Bitcoin", true), vm.orderResult.value)
        vm.placeOrder(false)
        // The flag is true only on the first order after it is set, and false on the next.
        assertEquals(OrderData(OrderSide.SELL, "BTC/USD", BigDecimal("0.01"), "Bitcoin", false), vm.orderResult.value)
        assertEquals(
            listOf("assetTradingDidTapBuy {isTournament=false, symbol=BTC/USD}", "assetTradingDidTapSell {isTournament=false, symbol=BTC/USD}"),
            analytics()
        )
    }

    @Test
    fun ordersPositionsAndTradesTabsShowTheirData() {
        val orders = viewModel<OrdersViewModel>("ARG_SYMBOL_CODE" to "BTC/USD")
        assertEquals("BTC/USD", orders.symbolCode)
        // The status data holds three entries, as many as the symbols set up.
        assertEquals(3, (await(orders.statusData) as List<*>).size)
        val (positions, symbols) = await(viewModel<PortfolioViewModel>().portfolioData) as Pair<*, *>
        assertEquals(listOf("BTC/USD", "ETH/USD"), (positions as List<*>).map { (it as CfdPosition).symbolCode })
        assertEquals(3, (symbols as List<*>).size)
        val trades = viewModel<TradesViewModel>()
        assertNull(trades.symbolCode)
        assertEquals(3, (await(trades.statusData) as List<*>).size)
        trades.setContent(TradesContent(listOf(trade1, trade2), listOf("ETH/USD")))
        assertEquals(TradesContent(listOf(trade1, trade2), listOf("ETH/USD")), trades.getContent())
        // With an ETH/USD filter only trade2 is published. Without a filter both trades are.
        assertEquals(listOf(trade2), await(trades.tradesData))
        trades.setContent(TradesContent(listOf(trade1, trade2)))
        assertEquals(listOf(trade1, trade2), await(trades.tradesData) { it == listOf(trade1, trade2) })
    }

    @Test
    fun tabsReportStreamErrors() {
        val vms = listOf(viewModel<OrdersViewModel>(), viewModel<PortfolioViewModel>(), viewModel<TradesViewModel>())
        remove("symbols")
        app.dependencies.symbolInformationInteractor.refresh()
        // One failed symbols refresh reaches the failure event of all three tab ViewModels.
        vms.forEach { assertTrue(await(it.failureEvent as LiveData<*>) is HttpException) }
    }

    @Test
    fun editOrderValidatesTheOrdersOwnPriceAndResetsThePriceWhileEnabled() {
        val vm = viewModel<EditOrderViewModel>("EXTRA_CFD_ORDER" to order)
        assertEquals(true, vm.takeProfitSelected.value)
        // A take-profit order shows its price in the take-profit text and 0 in the stop-loss text.
        assertEquals("65,000" to "0", vm.takeProfitText.value to vm.stopLossText.value)
        assertEquals(true, await(vm.isValid) { it == true })
        vm.enabledSubject.onNext(true)
        assertEquals("65,000", await(vm.validatedPrice))
        vm.priceInput.value = "1"
        // A countdown step leaves the typed price in place at first. The input is later reset to
        // the order's own price, 65,000, while enabled.
        vm.countdownSubject.onNext(3L)
        assertEquals("1", vm.priceInput.value)
        assertEquals("65,000", await(vm.priceInput) { it == "65,000" })

        val stopLoss = viewModel<EditOrderViewModel>("EXTRA_CFD_ORDER" to order.copy(orderType = CfdOrderType.STOP_LOSS, price = BigDecimal.ZERO))
        assertEquals(false, stopLoss.takeProfitSelected.value)
        stopLoss.takeProfitPrice = BigDecimal.TEN
        // Validity depends only on the price of the order's own type. A take-profit price of 10
        // leaves a stop-loss order invalid, and a stop-loss price of 1 makes it valid.
        stopLoss.updateValidity()
        assertEquals(false, await(stopLoss.isValid))
        stopLoss.stopLossPrice = BigDecimal.ONE
        stopLoss.updateValidity()
        assertEquals(true, await(stopLoss.isValid) { it == true })
    }

    @Test
    fun orderAndTradeDetailsShowWhatWasPassed() {
        assertEquals(order, viewModel<OrderDetailsViewModel>("EXTRA_CFD_ORDER" to order).cfdOrderLive.value)
        assertEquals(trade1, viewModel<TradeDetailsViewModel>("EXTRA_CFD_TRADE" to trade1).cfdTradeLiveData.value)
    }

    @Test
    fun otherUsersPortfolioIsLoadedAndLoadingEndsOnAnError() {
        put("portfolios", """[{"id": "u2", "positions": [{"symbolCode": "BTC/USD", "direction": "LONG", "size": 1, "volume": 0.5, "volumeUsd": 600, "pnl": 5}]}]""")
        val vm = viewModel<OtherUserPortfolioViewModel>("ARG_USER_ID" to "u2")
        // Loading is on from creation and turns off once the portfolio arrives.
        assertEquals(true, vm.loadingStateLive.value)
        val position = CfdPosition("BTC/USD", "LONG", 1, BigDecimal("0.5"), BigDecimal("600"), BigDecimal("5"))
        assertEquals(Portfolio("u2", listOf(position)), await(vm.portfolioLive))
        assertEquals(false, vm.loadingStateLive.value)

        val missing = viewModel<OtherUserPortfolioViewModel>("ARG_USER_ID" to "nobody")
        // For an unknown user the request is still made, loading ends and no portfolio is
        // published.
        assertEquals(false, await(missing.loadingStateLive) { it == false })
        assertNull(missing.portfolioLive.value)
        assertTrue(backend.requests.contains("GET portfolios/nobody"))
    }
}
