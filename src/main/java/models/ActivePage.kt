package models

/**
 * The page a trading screen opens on.
 */
enum class ActivePage { MARKET, PORTFOLIO, ORDERS, TRADES }
