/*
 * Exposes the CfdTrade stored under "EXTRA_CFD_TRADE" in saved state as observable LiveData.
 */
package io.soldemex.cryptotradingacademy.feature.trading.trade.details

import androidx.lifecycle.SavedStateHandle
import base.BaseViewModel

class TradeDetailsViewModel(
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    val cfdTradeLiveData = savedStateHandle.getLiveData<CfdTrade>("EXTRA_CFD_TRADE")
}
