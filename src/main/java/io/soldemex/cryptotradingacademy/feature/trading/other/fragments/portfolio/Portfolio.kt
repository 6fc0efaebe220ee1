package io.soldemex.cryptotradingacademy.feature.trading.other.fragments.portfolio

import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdPosition

/**
 * Another user's portfolio: the user's id and open positions.
 */
data class Portfolio(val id: String, val positions: List<CfdPosition>)
