package statistics

import android.os.Parcelable
import io.soldemex.cryptotradingacademy.feature.trading.trade.details.CfdTrade
import kotlinx.parcelize.Parcelize

/**
 * How many closed trades made a profit and how many a loss, with the trades.
 */
@Parcelize
data class Summary(val profitable: Int, val losing: Int, val trades: List<CfdTrade>) : Parcelable
