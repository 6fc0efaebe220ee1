/*
 * The kinds of pending order a CfdOrder carries: closing at profit or loss.
 */
package io.soldemex.cryptotradingacademy.feature.cfd.models

enum class CfdOrderType { TAKE_PROFIT, STOP_LOSS }
