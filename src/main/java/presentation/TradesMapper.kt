package presentation

import io.soldemex.cryptotradingacademy.feature.trading.trade.details.CfdTrade

/**
 * Makes the trades tab's rows: the trades of the filtered symbols (all when no filter is set).
 */
class TradesMapper {
    /**
     * An empty filter list keeps every trade; the order of entries is kept.
     */
    fun toItems(entries: List<CfdTrade>, filters: List<String>): List<CfdTrade> =
        entries.filter { filters.isEmpty() || it.symbolCode in filters }
}
