/*
 * Exposes orders screen state. It forwards each symbol update, delivered on the main scheduler,
 * into statusData, and routes stream errors to failureEvent. It also reads the saved
 * OrdersContent, falling back to a default when none is stored.
 */
package io.soldemex.cryptotradingacademy.feature.trading.fragments.orders

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import base.BaseViewModel
import content.OrdersContent
import interactors.CfdOrdersInteractor
import interactors.SymbolInformationInteractor
import observers.CallbackObserver
import presentation.CfdItemProvider
import presentation.ItemProvider
import providers.RxSchedulersProvider

class OrdersViewModel(
    val rxSchedulersProvider: RxSchedulersProvider,
    val savedStateHandle: SavedStateHandle,
    itemProvider: CfdItemProvider,
    val ordersInteractor: CfdOrdersInteractor,
    val symbolInformationInteractor: SymbolInformationInteractor
) : BaseViewModel() {

    val itemProvider: ItemProvider = itemProvider

    /**
     * This is null when the "ARG_SYMBOL_CODE" argument is not in saved state.
     */
    val symbolCode: String? = savedStateHandle.get<String>("ARG_SYMBOL_CODE")

    val ordersData = MutableLiveData<List<Any>>()
    val statusData = MutableLiveData<Any>()

    init {
        val symbolStream =
            symbolInformationInteractor.symbolUpdates.hide().observeOn(rxSchedulersProvider.mainScheduler)
        val observer = CallbackObserver(
            { symbols: Any -> statusData.postValue(symbols) },
            { error: Throwable -> failureEvent.postValue(error) }
        )
        symbolStream.subscribe(observer)
        disposables.add(observer)
    }

    fun getContent(): OrdersContent {
        // The fallback is created fresh on each call and never written back, so repeated calls
        // return distinct default instances until content is saved under "KEY_CONTENT".
        return savedStateHandle.get<OrdersContent>("KEY_CONTENT") ?: OrdersContent()
    }
}
