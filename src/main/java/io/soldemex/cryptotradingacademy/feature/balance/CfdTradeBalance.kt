package io.soldemex.cryptotradingacademy.feature.balance

import io.soldemex.cryptotradingacademy.feature.cfd.models.TradeBalance

/**
 * The CFD account balance is the trade balance.
 */
typealias CfdTradeBalance = TradeBalance
