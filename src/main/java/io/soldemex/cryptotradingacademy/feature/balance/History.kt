package io.soldemex.cryptotradingacademy.feature.balance

import io.soldemex.cryptotradingacademy.feature.trading.trade.details.CfdTrade
import statistics.Summary

/**
 * The closed trades of the account with their summary.
 */
data class History(val summary: Summary, val trades: List<CfdTrade>)
