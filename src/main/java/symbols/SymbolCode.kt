package symbols

/**
 * The code of the symbol a trading screen shows, "BTC/USD".
 */
data class SymbolCode(val code: String)
