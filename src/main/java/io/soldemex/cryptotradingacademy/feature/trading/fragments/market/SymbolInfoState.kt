package io.soldemex.cryptotradingacademy.feature.trading.fragments.market

/**
 * A symbol on the user's watch list.
 */
data class SymbolInfoState(val symbolCode: String, val description: String)
