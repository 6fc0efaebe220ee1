package content

import android.os.Parcelable
import io.soldemex.cryptotradingacademy.feature.trading.trade.details.CfdTrade
import kotlinx.parcelize.Parcelize

/**
 * What the trades tab keeps in its saved state: the trades and the symbol codes it is filtered
 * by (none: all symbols).
 */
@Parcelize
data class TradesContent(
    val entries: List<CfdTrade> = emptyList(),
    val filters: List<String> = emptyList()
) : Parcelable
