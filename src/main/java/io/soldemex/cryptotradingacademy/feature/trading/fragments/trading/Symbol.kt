package io.soldemex.cryptotradingacademy.feature.trading.fragments.trading

/**
 * A symbol the backend offers for trading.
 */
data class Symbol(val code: String)
