package model

/**
 * A push that opens a symbol.
 */
data class SymbolPushPayload(val symbolCode: String)
