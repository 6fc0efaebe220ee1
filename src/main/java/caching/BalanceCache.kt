package caching

import io.soldemex.cryptotradingacademy.feature.balance.CfdTradeBalance
import io.soldemex.cryptotradingacademy.feature.balance.History

/**
 * The last balance and history the balance screen received, kept for the app's lifetime.
 */
class BalanceCache {
    /**
     * Volatile, so a value written on one thread is seen on another.
     */
    @Volatile
    var cfdBalance: CfdTradeBalance? = null

    @Volatile
    var history: History? = null
}
