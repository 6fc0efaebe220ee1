/*
 * Tests the tournament screens' ViewModels: market items with tickers, orders and trades rebuilt
 * from saved content, positions, chart and balance, deal and order-edit amounts, page selection,
 * and order placement. Each test builds a ViewModel from saved-state arguments and awaits its
 * LiveData. Many tests then remove a key from the backend state and refresh an interactor, which
 * pushes a new value or an HttpException through to the ViewModel. Expected tickers are read back
 * from the tickers interactor, so the checks match whatever ticker data is being served.
 */
package io.soldemex.cryptotradingacademy.tourney

import androidx.lifecycle.LiveData
import io.soldemex.cryptotradingacademy.AppTest
import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdAction
import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdOrder
import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdOrderType
import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdPosition
import io.soldemex.cryptotradingacademy.feature.cfd.models.TradeBalance
import io.soldemex.cryptotradingacademy.feature.tourney.fragments.market.TourneyMarketItem
import io.soldemex.cryptotradingacademy.feature.tourney.fragments.market.TourneyMarketViewModel
import io.soldemex.cryptotradingacademy.feature.tourney.fragments.order.create.TournamentDealViewModel
import io.soldemex.cryptotradingacademy.feature.tourney.fragments.order.edit.EditTourneyOrderViewModel
import io.soldemex.cryptotradingacademy.feature.tourney.fragments.orders.TourneyOrdersViewModel
import io.soldemex.cryptotradingacademy.feature.tourney.fragments.positions.TourneyPortfolioViewModel
import io.soldemex.cryptotradingacademy.feature.tourney.fragments.trades.TourneyTradesViewModel
import io.soldemex.cryptotradingacademy.feature.tourney.fragments.trading.TourneyTradingViewModel
import io.soldemex.cryptotradingacademy.feature.tourney.order.details.TourneyOrderDetailsViewModel
import io.soldemex.cryptotradingacademy.feature.tourney.trading.pro.TourneyProTradingViewModel
import io.soldemex.cryptotradingacademy.feature.tourney.trading.symbol.TourneySymbolDetailsViewModel
import io.soldemex.cryptotradingacademy.feature.trading.pro.TradingChart
import io.soldemex.cryptotradingacademy.feature.trading.trade.details.CfdTrade
import java.math.BigDecimal
import models.ActivePage
import models.OrderDirection
import models.OrderSide
import orders.OrderData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import statistics.Summary
import symbols.SymbolCode
import tourneycontent.OrdersContent
import tourneycontent.TradesContent
import io.soldemex.cryptotradingacademy.feature.tourney.trading.main.TourneyTradingViewModel as TourneyPagesViewModel

/**
 * The tournament's market, orders, portfolio, trades, trading and order screens.
 */
class TourneyScreensTest : AppTest() {

    /**
     * Symbol code used in most tests; the expected descriptions and tickers below are keyed by it.
     */
    private val btc = "BTC/USD"
    /**
     * A take-profit order priced at 1,000. The edit test divides the balance by this price to get
     * affordable units.
     */
    private val order = CfdOrder("o1", btc, CfdOrderType.TAKE_PROFIT, BigDecimal(1000), BigDecimal("0.02"))

    /**
     * Casts to base.BaseViewModel to reach errorEvent, so one helper can await errors from any of
     * these ViewModels.
     */
    private fun errors(vm: androidx.lifecycle.ViewModel) = (vm as base.BaseViewModel).errorEvent as LiveData<*>


    /**
     * Reads the tickers interactor's current list. The `!!` throws if no list has loaded yet, and
     * `single` throws unless exactly one ticker has the code.
     */
    private fun ticker(code: String) =
        app.dependencies.tickersInteractor.tickersSubject.value!!.single { it.symbolCode == code }

    @Test
    fun marketShowsTheWatchedSymbolsWithTheirTickers() {
        val vm = viewModel<TourneyMarketViewModel>()
        // The predicate skips emissions with fewer than two items or with any item still lacking a
        // ticker, so the comparison sees the complete list.
        val items = await(vm.marketData) { items -> items.orEmpty().size == 2 && items!!.all { it.ticker != null } }
        assertEquals(
            listOf(
                TourneyMarketItem(btc, "Bitcoin/US Dollar", ticker(btc)),
                TourneyMarketItem("ETH/USD", "Ethereum/US Dollar", ticker("ETH/USD"))
            ),
            items
        )
        // The selected symbols come in the same order as the market items.
        assertEquals(listOf(btc, "ETH/USD"), vm.selectedSymbols.toList())
    }

    @Test
    fun ordersAreRebuiltFromTheSavedContentAndErrorsReachBothEvents() {
        // The saved content passed under KEY_CONTENT is what the orders LiveData publishes.
        val vm = viewModel<TourneyOrdersViewModel>("ARG_SYMBOL_CODE" to btc, "KEY_CONTENT" to OrdersContent(listOf(order)))
        assertEquals(listOf(order), await(vm.orders))
        // Removing the symbols key makes the next symbols fetch fail. The refresh pushes that
        // failure to the ViewModel, which must publish both a message and the HttpException
        // itself.
        backend.state.remove("symbols")
        app.dependencies.symbolInformationInteractor.refresh()
        await(vm.errorMessage)
        assertTrue(await(errors(vm)) is retrofit2.HttpException)
    }

    @Test
    fun portfolioShowsThePositionsOnceSymbolsAreKnown() {
        val vm = viewModel<TourneyPortfolioViewModel>()
        val positions = await(vm.positions) { it.orEmpty().isNotEmpty() }!!
        assertEquals(listOf(btc, "ETH/USD"), positions.map { (it as CfdPosition).symbolCode })
        // The two properties are one LiveData object, not two copies.
        assertSame(vm.positions, vm.portfolio)
        backend.state.remove("positions")
        // Loading positions after their key is removed fails, and that failure reaches errorEvent.
        app.dependencies.cfdPositionsInteractor.load(null)
        assertTrue(await(errors(vm)) is retrofit2.HttpException)
    }

    @Test
    fun tradesAreBuiltFromTheContentsSummaryAndTrades() {
        val trade = CfdTrade("t9", btc, "LONG", BigDecimal.ONE, BigDecimal(10), BigDecimal(11), BigDecimal.ONE, 1L)
        val summary = Summary(1, 0, listOf(trade))
        // The first symbols emission builds the list from the saved content
        val vm = viewModel<TourneyTradesViewModel>("ARG_SYMBOL_CODE" to btc, "KEY_CONTENT" to TradesContent(summary, listOf(trade)))
        // The list is the content's summary followed by its trades.
        assertEquals(listOf(summary, trade), await(vm.trades))
        // With a null summary only the trades are listed. getContent returns exactly what was set.
        vm.setContent(TradesContent(null, listOf(trade, trade)))
        assertEquals(listOf(trade, trade), vm.trades.value)
        assertEquals(TradesContent(null, listOf(trade, trade)), vm.getContent())
    }

    @Test
    fun tradingTabShowsTheChartFromConfigAndTheTickerOfItsSymbol() {
        app.dependencies.appConfigProvider
        setConfig("isDefaultChartPro" to true)
        // The balance is removed up front so that the refresh below fails.
        backend.state.remove("balance")
        val vm = viewModel<TourneyTradingViewModel>("ARG_SYMBOL_CODE" to btc)
        // Without the ViewModel doing anything further, the chart flag already follows the config
        // value set above.
        assertEquals(TradingChart(btc, true), vm.chartData.value)
        val state = await(vm.tickerState)
        assertEquals(ticker(btc), state)
        // The ticker state and the ticker source hold the same object.
        assertSame(state, vm.tickerSource.value)
        // A balance failure reaches errorEvent
        val balance = app.dependencies.cfdTradeBalanceInteractor
        // The refresh must wait until the balance LiveData has an observer, or its failure would
        // have nothing to reach the ViewModel through.
        waitUntil { balance.tradeBalance.hasObservers() }
        balance.refresh()
        assertTrue(await(errors(vm)) is retrofit2.HttpException)
    }

    @Test
    fun tradingTabPostsTheCombinedBalanceIntoBalanceData() {
        // With no tickers, both ticker outputs stay null. With no config set, the chart is not
        // pro.
        backend.state.remove("tickers")
        val vm = viewModel<TourneyTradingViewModel>("ARG_SYMBOL_CODE" to btc)
        assertEquals(TradingChart(btc, false), vm.chartData.value)
        val balance = await(vm.balanceData) as TradeBalance
        // The balance posted into balanceData equals the interactor's current balance.
        assertEquals(app.dependencies.cfdTradeBalanceInteractor.tradeBalance.value, balance)
        assertNull(vm.tickerSource.value)
        // A predicate that accepts any value lets the test assert that the ticker state is null.
        assertNull(await(vm.tickerState) { true })
    }

    @Test
    fun dealComputesAmountsAndTakesPricesAndBalance() {
        val vm = viewModel<TournamentDealViewModel>(
            "EXTRA_SYMBOL_CODE" to btc, "EXTRA_LOT_SIZE" to BigDecimal("0.5"),
            "EXTRA_FIRST_COIN_NAME" to "Bitcoin", "DIRECTION" to OrderDirection.BUY
        )
        // A BUY direction maps to the BID action.
        assertEquals(CfdAction.BID, vm.action)
        // Derived LiveData only recomputes while observed, so this empty observer keeps
        // canSubmitLiveData updating.
        vm.canSubmitLiveData.observeForever { }
        vm.lotCountLiveData.value = 2L
        // 2 lots × lot size 0.5 = 1 BTC.
        assertEquals("1 BTC", vm.totalAmountLiveData.value.toString())
        // The balance, delivered through the adapters, sets no lots: nothing can be submitted yet
        assertEquals("$10,250.5", await(vm.balanceMirror))
        // No maximum lot count is known yet, so 2 lots exceed it and nothing can be submitted.
        assertEquals(0L, vm.maxLotLiveData.value)
        assertEquals(false, vm.canSubmitLiveData.value)
        // The symbol's price comes from the symbol information
        assertEquals("60,000", await(vm.priceMirror))
        // Asset amount = 1 BTC total × price 60,000.
        assertEquals("60,000", vm.assetAmountLiveData.value.toString())
        assertEquals("600", vm.secondAssetOwnAmountLiveData.value.toString())
        assertEquals("1", await(vm.lotSizeMirror))
        vm.maxLotLiveData.value = 2L
        // 2 lots within a maximum of 2 may be submitted. 3 lots exceed it.
        assertEquals(true, vm.canSubmitLiveData.value)
        vm.lotCountLiveData.value = 3L
        assertEquals(false, vm.canSubmitLiveData.value)
        // The action follows a later change to the saved direction, so it is read from the saved
        // state each time rather than fixed at creation.
        vm.savedState["DIRECTION"] = OrderDirection.SELL
        assertEquals(CfdAction.ASK, vm.action)
    }

    @Test
    fun dealShowsNoPriceUntilANonZeroPriceComes() {
        // Builds the BTC symbol JSON with a given price, keeping the other fields fixed.
        val btcPrice = { price: Int -> """{"symbolCode": "$btc", "description": "Bitcoin/US Dollar", "lotSize": 0.01, "price": $price, "lastPrice": "59950.5"}""" }
        put("symbols", "[${btcPrice(0)}]")
        val vm = viewModel<TournamentDealViewModel>(
            "EXTRA_SYMBOL_CODE" to btc, "EXTRA_LOT_SIZE" to BigDecimal("0.5"),
            "EXTRA_FIRST_COIN_NAME" to "Bitcoin", "DIRECTION" to OrderDirection.BUY
        )
        vm.canSubmitLiveData.observeForever { }
        vm.lotCountLiveData.value = 2L
        // Waiting until the symbol information has arrived ensures the null price below comes from
        // the zero price, not from data that has not loaded yet.
        waitUntil { app.dependencies.cfdSymbolInformationInteractor.symbolInformationSubject.value != null }
        assertNull(await(vm.priceMirror) { true })
        assertNull(vm.assetAmountLiveData.value)
        put("symbols", "[${btcPrice(300)}]")
        app.dependencies.cfdSymbolInformationInteractor.refresh()
        // Once a non-zero price of 300 arrives, the asset amount is 1 BTC × 300 = 300.
        assertEquals("300", await(vm.priceMirror).toString())
        assertEquals("300", vm.assetAmountLiveData.value.toString())
    }

    @Test
    fun editOrderNeedsAPriceOfItsTypeAndCountsAffordableUnits() {
        val edit = viewModel<EditTourneyOrderViewModel>("EXTRA_CFD_ORDER" to order)
        // A take-profit order with its own price of 1,000 can be submitted.
        assertEquals(true, edit.canSubmit.value)
        // (10,250.50 - 0) / 1,000 whole units
        assertEquals("10", await(edit.quantityDisplay))
        // A stop-loss order with a zero price has no usable price of its type. It cannot be
        // submitted, and its quantity input is 0.
        val free = viewModel<EditTourneyOrderViewModel>(
            "EXTRA_CFD_ORDER" to order.copy(orderType = CfdOrderType.STOP_LOSS, price = BigDecimal.ZERO)
        )
        assertEquals(false, free.canSubmit.value)
        assertEquals(0L, await(free.quantityInput))
    }

    @Test
    fun orderDetailsShowTheOrderPassed() {
        // The order passed under EXTRA_CFD_ORDER is published unchanged.
        assertEquals(order, viewModel<TourneyOrderDetailsViewModel>("EXTRA_CFD_ORDER" to order).cfdOrder.value)
    }

    @Test
    fun tradingTabsOpenThePageAndTakeTheSymbolOnlyWhereItShows() {
        // On the portfolio page the symbol argument is taken.
        val vm = viewModel<TourneyPagesViewModel>("EXTRA_ACTIVE_PAGE" to ActivePage.PORTFOLIO, "EXTRA_SYMBOL_CODE" to btc)
        assertEquals(ActivePage.PORTFOLIO, vm.page.value)
        assertEquals(SymbolCode(btc), vm.symbol.value)
        // Switching to orders with another symbol changes the page but leaves the symbol at
        // BTC/USD.
        vm.selectPage(ActivePage.ORDERS, "ETH/USD")
        assertEquals(ActivePage.ORDERS, vm.page.value)
        assertEquals(SymbolCode(btc), vm.symbol.value)
        // The trades list carries the trades served by the backend, in the order t1 then t2.
        assertEquals(listOf("t1", "t2"), await(vm.trades)!!.map { (it as CfdTrade).id })

        // Without a page argument the market page is shown, and the symbol is still taken.
        val plain = viewModel<TourneyPagesViewModel>("EXTRA_SYMBOL_CODE" to btc)
        assertEquals(ActivePage.MARKET, plain.page.value)
        assertEquals(SymbolCode(btc), plain.symbol.value)
        // On the trades page the symbol is not taken and stays null.
        assertNull(viewModel<TourneyPagesViewModel>("EXTRA_ACTIVE_PAGE" to ActivePage.TRADES, "EXTRA_SYMBOL_CODE" to btc).symbol.value)
    }

    @Test
    fun proTradingPlacesOrdersOnceItsSymbolHasCome() {
        // XRP/USD is not among the served symbols, so this ViewModel never gets a symbol to trade.
        val missing = viewModel<TourneyProTradingViewModel>("EXTRA_SYMBOL_CODE" to "XRP/USD")
        val vm = viewModel<TourneyProTradingViewModel>("EXTRA_SYMBOL_CODE" to btc)
        assertEquals(TradingChart(btc, true), vm.chartData.value)
        // Awaiting the price data first ensures the symbol has arrived before an order is placed.
        assertEquals(btc, await(vm.priceData)!!.symbolCode)
        vm.placeOrder(true)
        // The lot size 0.01 and the name Bitcoin come from the BTC/USD symbol. The name matches
        // the description's part before the slash.
        assertEquals(OrderData(OrderSide.BUY, btc, BigDecimal("0.01"), "Bitcoin"), vm.orderData.value)
        assertEquals(listOf("assetTradingDidTapBuy {isTournament=true, symbol=BTC/USD}"), analytics())
        missing.placeOrder(false)
        assertNull(missing.orderData.value)
        assertNull(missing.priceData.value)
        // Placing the order without a symbol logs no analytics event, so the count stays at the
        // one buy.
        assertEquals(1, analytics().size)
    }

    @Test
    fun symbolDetailsTradeOnceTheSymbolHasComeAndInvertTheChartFlag() {
        val vm = viewModel<TourneySymbolDetailsViewModel>("EXTRA_SYMBOL_CODE" to btc)
        assertEquals(true, vm.chartProData.value)
        // Trading is retried until the symbol has arrived and an order results, since clicks
        // before that yield no orderData.
        waitUntil {
            vm.handleTradeClicked(false)
            vm.orderData.value != null
        }
        assertEquals(OrderData(OrderSide.SELL, btc, BigDecimal("0.01"), "Bitcoin"), vm.orderData.value)
        assertEquals(listOf("assetTradingDidTapSell {isTournament=true, symbol=BTC/USD}"), analytics())
        setConfig("isDefaultChartPro" to true)
        // With isDefaultChartPro set true, this screen's flag is false, the inverse of the config
        // value.
        assertEquals(false, viewModel<TourneySymbolDetailsViewModel>("EXTRA_SYMBOL_CODE" to btc).chartProData.value)
    }
}
