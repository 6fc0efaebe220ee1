package io.soldemex.cryptotradingacademy.feature.cfd.models

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize

/**
 * A pending take-profit or stop-loss order on a symbol.
 */
@Parcelize
data class CfdOrder(
    val id: String,
    val symbolCode: String,
    val orderType: CfdOrderType,
    val price: BigDecimal,
    val volume: BigDecimal
) : Parcelable
