/*
 * Backs the pro trading screen for the symbol code in the saved state. The pro chart for that code
 * is built once, the latest symbol state is kept and shown, and placeOrder turns that state into
 * an order ticket. symbolState mirrors selectedSymbolLive for direct reads, so placeOrder does
 * nothing until a state has arrived. It also does nothing after the stream fails, because the
 * error resets symbolState to null.
 */
package io.soldemex.cryptotradingacademy.feature.trading.pro

import analytics.AnalyticsInteractor
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import base.BaseViewModel
import chart.TradingChartInteractor
import interactors.SymbolInformationInteractor
import io.soldemex.cryptotradingacademy.feature.cfd.models.SymbolState
import models.OrderSide
import providers.RxSchedulersProvider
import ticket.OrderTicket

class ProTradingViewModel(
    rxSchedulersProvider: RxSchedulersProvider,
    tradingChartInteractor: TradingChartInteractor,
    private val savedStateHandle: SavedStateHandle,
    private val cfdSymbolInformationInteractor: SymbolInformationInteractor,
    private val analyticsInteractor: AnalyticsInteractor
) : BaseViewModel() {

    /**
     * A cached copy read by placeOrder; while it is null, no ticket is made and nothing is logged.
     */
    private var symbolState: SymbolState? = null

    val chartData: MutableLiveData<TradingChart>

    private val _selectedSymbol = MutableLiveData<SymbolState>()
    val selectedSymbolLive: MutableLiveData<SymbolState> = _selectedSymbol

    private val _orderTicket = MutableLiveData<OrderTicket?>()
    val orderTicketLive: MutableLiveData<OrderTicket?> = _orderTicket

    init {
        // Throws if the argument is missing; chartData is assigned here because it depends on this
        // code.
        val symbolCode: String = savedStateHandle.get(EXTRA_SYMBOL_CODE)!!

        chartData = MutableLiveData(tradingChartInteractor.getProChart(symbolCode))

        // Each new distinct state replaces both the cache and the LiveData. On error only the
        // cache is cleared, so selectedSymbolLive keeps its last value.
        cfdSymbolInformationInteractor.symbolStates.hide()
            .observeOn(rxSchedulersProvider.main)
            .distinctUntilChanged()
            .subscribe({
                symbolState = it
                _selectedSymbol.value = it
            }, {
                symbolState = null
            })
            .also { subscriptions.add(it) }
    }

    /**
     * Builds a non-tournament ticket from the cached state, with side BUY when the argument is
     * true and SELL otherwise. The ticket is written through orderTicketLive, which is the same
     * object as _orderTicket.
     */
    fun placeOrder(isOrderSideBuy: Boolean) {
        symbolState?.also {
            // The base currency is the text before the first "/" in the description, e.g. "BTC/USD"
            // gives "BTC"; with no "/" the whole description is used.
            orderTicketLive.value = OrderTicket(
                side = if (isOrderSideBuy) OrderSide.BUY else OrderSide.SELL,
                symbolCode = it.symbolCode,
                lotSize = it.lotSize,
                baseCurrencySymbolCode = it.description.substringBefore("/"),
                isTournament = false
            )

            // Logged only when a ticket was created; the event name follows the side, and the
            // parameters carry the symbol code.
            analyticsInteractor.logEvent(
                if (isOrderSideBuy) {
                    "assetTradingDidTapBuy"
                } else {
                    "assetTradingDidTapSell"
                },
                mapOf(
                    "isTournament" to false,
                    "symbol" to it.symbolCode
                )
            )
        }
    }

    companion object {
        const val EXTRA_SYMBOL_CODE = "EXTRA_SYMBOL_CODE"
    }
}
