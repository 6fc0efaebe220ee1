package io.soldemex.cryptotradingacademy.feature.cfd.models

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize

/**
 * A tradable symbol ("BTC/USD") with its description ("Bitcoin/US Dollar"), the size of one lot
 * and its current price.
 */
@Parcelize
data class SymbolState(
    val symbolCode: String,
    val description: String,
    val lotSize: BigDecimal,
    val price: BigDecimal
) : Parcelable
