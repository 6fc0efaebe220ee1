package io.soldemex.cryptotradingacademy.feature.cfd.models

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize

/**
 * An open position: size in lots, volume in the coin and in USD, profit or loss in USD, and its
 * direction ("LONG" or "SHORT").
 */
@Parcelize
data class CfdPosition(
    val symbolCode: String,
    val direction: String,
    val size: Long,
    val volume: BigDecimal,
    val volumeUsd: BigDecimal,
    val pnl: BigDecimal
) : Parcelable
