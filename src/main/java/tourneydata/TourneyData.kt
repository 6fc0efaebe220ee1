package tourneydata

import io.soldemex.cryptotradingacademy.feature.trading.trade.details.CfdTrade
import statistics.Summary
import tourneycontent.OrdersContent

/**
 * Builds the rows of a list from its saved content.
 */
interface ItemsProvider {
    fun createItems(content: OrdersContent): List<Any>
}

/**
 * The orders rows, one for each saved order.
 */
class PriceCache : ItemsProvider {
    /**
     * Orders serve as their own rows, so empty content gives no rows.
     */
    override fun createItems(content: OrdersContent): List<Any> = content.orders
}

/**
 * The trades rows: the summary (when there is one), then the trades.
 */
class TradesSource {
    /**
     * A null summary is dropped. For example, null with two trades gives two rows.
     */
    fun createItems(summary: Summary?, trades: List<CfdTrade>): Iterable<Any> = listOfNotNull(summary) + trades
}
