package io.soldemex.cryptotradingacademy.feature.cfd.models

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize

/**
 * The trading account's balance in USD: the total, and what is free for new deals.
 */
@Parcelize
data class TradeBalance(
    val balanceTotal: BigDecimal,
    val balanceAvailable: BigDecimal
) : Parcelable
