/*
 * This view model builds buy or sell orders from the current symbolState, publishes them through
 * orderResult, and sends an analytics event for each order. It also forwards the interactor's
 * symbol information stream to symbolInfoResult on the main thread. The screen must assign
 * symbolState before calling placeOrder. firstOrderPending is read by the next order and then
 * cleared. The remote-config chart flag is read once, during construction.
 */
package io.soldemex.cryptotradingacademy.feature.trading.symbol

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import orders.OrderData
import io.soldemex.cryptotradingacademy.feature.cfd.models.SymbolState
import models.ActivePage
import models.OrderSide
import interactors.OrdersInteractor
import interactors.CfdSymbolInformationInteractor
import base.BaseViewModel
import base.SingleLiveEvent
import chart.TradingChartInteractor
import analytics.AnalyticsInteractor
import providers.RxSchedulersProvider

internal class SymbolDetailsViewModel(
    rxSchedulersProvider: RxSchedulersProvider,
    private val savedStateHandle: SavedStateHandle,
    private val ordersInteractor: OrdersInteractor,
    private val cfdSymbolInformationInteractor: CfdSymbolInformationInteractor,
    private val analyticsInteractor: AnalyticsInteractor,
    chartInteractor: TradingChartInteractor
) : BaseViewModel() {

    /**
     * While this is null, placeOrder returns without emitting an order or tracking anything.
     */
    var symbolState: SymbolState? = null
    /**
     * This value is copied into the next order's isFirstOrder and then reset, so only one order
     * carries true each time the flag is set.
     */
    var firstOrderPending = false
    var chartVisible = false

    /**
     * This is backed by saved state under this key, so it is restored along with the handle.
     */
    private val activePage = savedStateHandle.getLiveData<ActivePage>("EXTRA_ACTIVE_PAGE")

    private val _orderLiveData = MutableLiveData<OrderData>()
    val orderResult: LiveData<OrderData> = _orderLiveData

    private val _tradeEvent = SingleLiveEvent<TradeEvent>()
    val tradeEventResult: LiveData<TradeEvent> = _tradeEvent

    private val _defaultChartProLiveData = MutableLiveData<Boolean>()

    private val _chartEvent = SingleLiveEvent<ChartEvent>()
    val chartEventResult: LiveData<ChartEvent> = _chartEvent

    private val _detailsEvent = SingleLiveEvent<DetailsEvent>()
    val detailsEventResult: LiveData<DetailsEvent> = _detailsEvent

    private val _symbolInfoLiveData = MutableLiveData<CfdSymbolInformationInteractor.CfdSymbolInformation>()
    val symbolInfoResult: LiveData<CfdSymbolInformationInteractor.CfdSymbolInformation> =
        _symbolInfoLiveData

    init {
        // Subscription is kept in compositeDisposable so it is disposed with the view model. An
        // error is printed and sent to errorEvent; the stream then ends, so no later info arrives.
        compositeDisposable.add(
            cfdSymbolInformationInteractor.symbolInformation
                .observeOn(rxSchedulersProvider.mainThread)
                .subscribe(
                    { res: CfdSymbolInformationInteractor.CfdSymbolInformation ->
                        _symbolInfoLiveData.value = res
                    },
                    { throwable: Throwable ->
                        throwable.printStackTrace()
                        errorEvent.value = throwable
                    }
                )
        )
        // Firebase remote config is read only here, so later config changes don't reach an
        // existing view model.
        _defaultChartProLiveData.value = Firebase.remoteConfig.getBoolean("isDefaultChartPro")
    }

    fun placeOrder(isBuy: Boolean) {
        // With no state, nothing is published and no analytics event is sent.
        val state = symbolState ?: return

        val direction = if (isBuy) {
            OrderSide.BUY
        } else {
            OrderSide.SELL
        }
        // For example, a description of "BTC/USD" gives the label "BTC", and a description with no
        // slash is used whole. The volume is always the symbol's lotSize.
        val order = OrderData(
            side = direction,
            symbolCode = state.symbolCode,
            volume = state.lotSize,
            label = state.description.substringBefore("/"),
            isFirstOrder = firstOrderPending
        )
        // The order is published before the flag is reset, so this order keeps the flag's previous
        // value.
        _orderLiveData.value = order
        firstOrderPending = false
        val event = if (isBuy) {
            "assetTradingDidTapBuy"
        } else "assetTradingDidTapSell"
        // isTournament is always false for orders from this screen.
        val p = mapOf(
            "isTournament" to false,
            "symbol" to state.symbolCode
        )
        analyticsInteractor.track(event, p)
    }
}
