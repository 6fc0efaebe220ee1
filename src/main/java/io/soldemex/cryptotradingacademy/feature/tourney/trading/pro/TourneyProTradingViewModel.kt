/*
 * Drives the tourney pro trading screen for the one symbol whose code is in saved state. The chart
 * data is loaded once at construction. The symbols stream is observed on the main scheduler, and
 * onSymbolsReceived caches the matching SymbolState and publishes it as price data. placeOrder
 * reads that cache, so it does nothing until a matching symbol has arrived. When it does run, it
 * emits OrderData and tracks a buy or sell analytics event.
 */
package io.soldemex.cryptotradingacademy.feature.tourney.trading.pro

import analytics.AnalyticsInteractor
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import base.BaseViewModel
import chart.TradingChartInteractor
import interactors.CfdSymbolInformationInteractor
import io.soldemex.cryptotradingacademy.feature.cfd.models.SymbolState
import models.OrderSide
import orders.OrderData
import providers.RxSchedulersProvider

class TourneyProTradingViewModel(
    rxSchedulersProvider: RxSchedulersProvider,
    tradingChartInteractor: TradingChartInteractor,
    private val savedStateHandle: SavedStateHandle,
    private val cfdSymbolInformationInteractor: CfdSymbolInformationInteractor,
    private val analyticsInteractor: AnalyticsInteractor) : BaseViewModel() {

    private val priceSource = MutableLiveData<SymbolState>()
    private val orderSource = MutableLiveData<OrderData>()

    /**
     * Stays null until an emission contains the saved symbol code, and goes back to null if a
     * later emission lacks it.
     */
    private var symbolState: SymbolState? = null

    val priceData: LiveData<SymbolState> = priceSource
    val orderData: LiveData<OrderData> = orderSource
    /**
     * EXTRA_SYMBOL_CODE must be present in saved state, because the !! throws during construction
     * when get returns null.
     */
    val chartData = MutableLiveData(
            tradingChartInteractor.get(savedStateHandle.get<String>("EXTRA_SYMBOL_CODE")!!))

    init {
        disposables.add(
                cfdSymbolInformationInteractor.symbols.hide()
                        .subscribeOn(rxSchedulersProvider.ioScheduler)
                        .observeOn(rxSchedulersProvider.mainScheduler)
                        .distinctUntilChanged()
                        .subscribe({ onSymbolsReceived(it) }, { onSymbolsError(it) })
        )
    }

    fun placeOrder(isBuy: Boolean) {
        symbolState?.let {
            val type = if (isBuy) OrderSide.BUY else OrderSide.SELL

            // The last argument keeps the text before the first slash, so "BTC/USD" gives "BTC"; a
            // description with no slash is passed whole.
            orderSource.value = OrderData(type, it.symbolCode, it.lotSize, it.description.substringBefore("/"))
            val eventName = if (isBuy) "assetTradingDidTapBuy" else "assetTradingDidTapSell"
            val params = mapOf("isTournament" to true, "symbol" to it.symbolCode)
            analyticsInteractor.track(eventName, params)
        }
    }

    private fun onSymbolsReceived(data: Map<String, SymbolState>) {
        // When no symbol matches, symbolState becomes null, but priceSource keeps its last value.
        symbolState = data.values.firstOrNull { it.symbolCode == savedStateHandle.get<String>("EXTRA_SYMBOL_CODE") }
        symbolState?.let { priceSource.value = it }
    }

    private fun onSymbolsError(error: Throwable) {
        errorEvent.postValue(error)
    }
}
