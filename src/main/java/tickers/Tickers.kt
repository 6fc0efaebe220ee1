package tickers

/**
 * A coin's ticker as shown ("btc" gives "BTC").
 */
fun formatTicker(code: String): String = code.uppercase()
