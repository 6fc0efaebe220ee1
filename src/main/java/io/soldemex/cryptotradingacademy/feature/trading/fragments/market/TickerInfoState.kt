package io.soldemex.cryptotradingacademy.feature.trading.fragments.market

import java.math.BigDecimal

/**
 * A symbol's ticker: the day's open, low and high, the ask and bid, and the change since the
 * open in USD and percent.
 */
data class TickerInfoState(
    val symbolCode: String,
    val priceDay: BigDecimal,
    val priceMin: BigDecimal,
    val priceMax: BigDecimal,
    val priceAsk: BigDecimal,
    val priceBid: BigDecimal,
    val priceChange: BigDecimal,
    val priceChangePrc: BigDecimal
)
