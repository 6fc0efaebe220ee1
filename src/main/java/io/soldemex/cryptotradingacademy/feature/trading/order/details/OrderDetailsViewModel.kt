/*
 * Exposes the active order stored in the saved state under EXTRA_CFD_ORDER as LiveData. Setting
 * cfdOrderLive writes back to the saved state, so the value survives recreation.
 */
package io.soldemex.cryptotradingacademy.feature.trading.order.details

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import base.BaseViewModel
import interactors.OrdersInteractor

class OrderDetailsViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val ordersInteractor: OrdersInteractor
) : BaseViewModel() {

    val cfdOrderLive: MutableLiveData<ActiveOrder> = savedStateHandle.getLiveData(EXTRA_CFD_ORDER)

    companion object {
        const val EXTRA_CFD_ORDER = "EXTRA_CFD_ORDER"
    }
}
