/*
 * Object wrappers over formatAmount; formatWithCurrency writes up to eight decimals, then the
 * currency.
 */
package formatting

import java.math.BigDecimal

object AmountFormatter {
    fun formatWithCurrency(amount: BigDecimal, currency: String): CharSequence = formatAmount(amount, currency)

    fun format(amount: BigDecimal, compact: Boolean): CharSequence = formatAmount(amount, compact)
}
