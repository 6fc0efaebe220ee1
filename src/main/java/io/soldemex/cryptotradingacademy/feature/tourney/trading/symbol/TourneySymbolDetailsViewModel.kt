/*
 * Backs the tourney symbol details screen, caching the SymbolState that matches the saved symbol
 * code and turning buy or sell taps into OrderData plus an analytics event. The symbols stream has
 * no observeOn, so onSymbolsReceived runs on the IO scheduler and only updates the cached field.
 * handleTradeClicked reads that field on the caller's thread and sets orderSource with setValue.
 * That call therefore has to come from the main thread. It does nothing while no matching symbol
 * has been received. The active page is read straight from saved state, and the initial chart mode
 * comes from remote config.
 */
package io.soldemex.cryptotradingacademy.feature.tourney.trading.symbol

import analytics.AnalyticsInteractor
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import base.BaseViewModel
import base.SingleLiveEvent
import chart.TradingChartInteractor
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import interactors.CfdSymbolInformationInteractor
import interactors.OrdersInteractor
import io.soldemex.cryptotradingacademy.feature.cfd.models.SymbolState
import models.ActivePage
import models.OrderSide
import orders.OrderData
import providers.RxSchedulersProvider

class TourneySymbolDetailsViewModel(
    rxSchedulersProvider: RxSchedulersProvider,
    private val savedStateHandle: SavedStateHandle,
    private val ordersInteractor: OrdersInteractor,
    private val cfdSymbolInformationInteractor: CfdSymbolInformationInteractor,
    private val analyticsInteractor: AnalyticsInteractor,
    chartInteractor: TradingChartInteractor) : BaseViewModel() {

    private val orderSource = MutableLiveData<OrderData>()
    val chartProData = MutableLiveData<Boolean>()
    private val chartSource = SingleLiveEvent<SymbolState>()
    private val pageSource = SingleLiveEvent<Unit>()
    private val tabData = MutableLiveData<String>()

    private var symbolState: SymbolState? = null

    val orderData: LiveData<OrderData> = orderSource
    /**
     * Backed by saved state, so this LiveData changes whenever EXTRA_ACTIVE_PAGE is set on the
     * handle.
     */
    val activePage: LiveData<ActivePage> = savedStateHandle.getLiveData("EXTRA_ACTIVE_PAGE")
    val chartEvents: LiveData<SymbolState> = chartSource
    val pageEvents: LiveData<Unit> = pageSource
    val tabEvents: LiveData<String> = tabData

    var isProChart = false

    init {
        disposables.add(
                cfdSymbolInformationInteractor.symbols.hide()
                        .subscribeOn(rxSchedulersProvider.ioScheduler)
                        .distinctUntilChanged()
                        .subscribe({ onSymbolsReceived(it) }, { onSymbolsError(it) })
        )

        // The simple chart is shown unless remote config makes the pro chart the default
        chartProData.value = !Firebase.remoteConfig.getBoolean("isDefaultChartPro")
    }

    /**
     * Uses the same rules as the pro trading screen: the order side follows isBuy, and the base
     * asset is the description up to the first slash.
     */
    fun handleTradeClicked(isBuy: Boolean) {
        symbolState?.let {
            val type = if (isBuy) OrderSide.BUY else OrderSide.SELL

            orderSource.value = OrderData(type, it.symbolCode, it.lotSize, it.description.substringBefore("/"))
            val eventName = if (isBuy) "assetTradingDidTapBuy" else "assetTradingDidTapSell"
            val params = mapOf("isTournament" to true, "symbol" to it.symbolCode)
            analyticsInteractor.track(eventName, params)
        }
    }

    private fun onSymbolsReceived(data: Map<String, SymbolState>) {
        // If no symbol matches, the cache is cleared, so trade taps are ignored until a matching
        // symbol appears.
        symbolState = data.values.firstOrNull { it.symbolCode == savedStateHandle.get<String>("EXTRA_SYMBOL_CODE") }
    }

    private fun onSymbolsError(error: Throwable) {
        errorEvent.postValue(error)
    }
}
