/*
 * A request to open the symbol named by its code.
 */
package events

data class OpenSymbolEvent(val symbolCode: String)
