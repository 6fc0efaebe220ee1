/*
 * Exposes the order stored in saved state under EXTRA_CFD_ORDER as LiveData, which updates
 * whenever that saved-state entry is set.
 */
package io.soldemex.cryptotradingacademy.feature.tourney.order.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import base.BaseViewModel
import interactors.OrdersInteractor

class TourneyOrderDetailsViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val ordersInteractor: OrdersInteractor) : BaseViewModel() {

    val cfdOrder: LiveData<Any> = savedStateHandle.getLiveData("EXTRA_CFD_ORDER")

}
