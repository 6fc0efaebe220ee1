package orders

import java.math.BigDecimal
import models.OrderSide

/**
 * An order the user is about to place: its side, symbol, volume (one lot), the coin it is labelled
 * with, and whether it is the user's first order.
 */
data class OrderData(
    val side: OrderSide,
    val symbolCode: String,
    val volume: BigDecimal,
    val label: String,
    val isFirstOrder: Boolean = false
)
