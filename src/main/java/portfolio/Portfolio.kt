package portfolio

import android.os.Parcelable
import formatting.formatUsd
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize
import profile.ProfileInteractor

/**
 * The user's portfolio: what it is worth and its profit or loss.
 */
@Parcelize
data class Portfolio(val value: BigDecimal, val pnl: BigDecimal) : Parcelable

/**
 * The portfolio as the dashboard shows it.
 */
data class PortfolioState(val value: String, val pnl: String, val isProfit: Boolean)

/**
 * The portfolio's state, or null while the portfolio is unknown.
 */
@Suppress("UNUSED_PARAMETER")
fun createPortfolioState(profileInteractor: ProfileInteractor, portfolio: Portfolio?): PortfolioState? =
    portfolio?.let { PortfolioState(formatUsd(it.value, false), formatUsd(it.pnl, false), it.pnl.signum() >= 0) }
