package formatting

import java.math.BigDecimal

/**
 * Only the exact code "USD" gets the dollar sign; "usd" is written after the amount.
 */
object MoneyFormatter {
    /**
     * An amount of the app's coins.
     */
    fun formatCoins(amount: BigDecimal): String = formatAmount(amount, false)

    /**
     * Money in a currency: USD with its sign, "$12.50", others after the amount, "12.5 EUR".
     */
    fun formatMoney(amount: BigDecimal, currency: String, compact: Boolean): String =
        if (currency == "USD") formatUsd(amount, compact) else "${formatAmount(amount, compact)} $currency"
}
