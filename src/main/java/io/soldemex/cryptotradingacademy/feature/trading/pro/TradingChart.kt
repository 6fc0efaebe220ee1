package io.soldemex.cryptotradingacademy.feature.trading.pro

/**
 * The chart shown for a symbol: the pro chart or the plain one.
 */
data class TradingChart(val symbolCode: String, val isPro: Boolean)
