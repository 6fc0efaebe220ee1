/*
 * Makes the pro package's TradingChart usable under this package's name.
 */
package io.soldemex.cryptotradingacademy.feature.trading.fragments.trading

typealias TradingChart = io.soldemex.cryptotradingacademy.feature.trading.pro.TradingChart
