package ticket

import java.math.BigDecimal
import models.OrderSide

/**
 * An order the pro screen asks to place: side, symbol, lot size, the currency it is paid in, and
 * whether it belongs to a tournament.
 */
data class OrderTicket(
    val side: OrderSide,
    val symbolCode: String,
    val lotSize: BigDecimal,
    val baseCurrencySymbolCode: String,
    val isTournament: Boolean
)
