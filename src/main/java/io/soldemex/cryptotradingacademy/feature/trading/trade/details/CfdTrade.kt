package io.soldemex.cryptotradingacademy.feature.trading.trade.details

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize

/**
 * A closed trade.
 */
@Parcelize
data class CfdTrade(
    val id: String,
    val symbolCode: String,
    val direction: String,
    val volume: BigDecimal,
    val openPrice: BigDecimal,
    val closePrice: BigDecimal,
    val pnl: BigDecimal,
    val closeTime: Long
) : Parcelable
