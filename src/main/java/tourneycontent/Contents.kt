package tourneycontent

import android.os.Parcelable
import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdOrder
import io.soldemex.cryptotradingacademy.feature.trading.trade.details.CfdTrade
import kotlinx.parcelize.Parcelize
import statistics.Summary

/**
 * The tournament orders tab's saved content.
 */
@Parcelize
data class OrdersContent(val orders: List<CfdOrder> = emptyList()) : Parcelable

/**
 * The tournament trades tab's saved content: the summary over the trades, and the trades.
 */
@Parcelize
data class TradesContent(val summary: Summary? = null, val trades: List<CfdTrade> = emptyList()) : Parcelable
