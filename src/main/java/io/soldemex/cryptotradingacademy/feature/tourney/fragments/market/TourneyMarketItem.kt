package io.soldemex.cryptotradingacademy.feature.tourney.fragments.market

import io.soldemex.cryptotradingacademy.feature.trading.fragments.market.TickerInfoState

/**
 * A row of the tournament market: a watched symbol with its ticker, once one has come.
 */
data class TourneyMarketItem(val symbolCode: String, val description: String, val ticker: TickerInfoState?)
