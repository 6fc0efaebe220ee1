/*
 * Gives the trading screens TradeBalance under a second name.
 */
package io.soldemex.cryptotradingacademy.feature.trading.fragments.trading

import io.soldemex.cryptotradingacademy.feature.cfd.models.TradeBalance

typealias CfdTradeBalance = TradeBalance
