package formatting

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * How the app writes amounts: grouped thousands, at most two decimals for money and eight for
 * coin amounts. A compact amount is written in thousands (K) or millions (M) from 10,000 up.
 */
private val symbols = DecimalFormatSymbols(Locale.US)

/**
 * A new format is built on each call, so digit settings that one caller adds, as formatOutput
 * does, never reach another. Halves round up, so 1.005 gives 1.01.
 */
private fun pattern(maxDecimals: Int) = DecimalFormat("#,##0", symbols).apply {
    maximumFractionDigits = maxDecimals
    roundingMode = RoundingMode.HALF_UP
}

private fun compact(amount: BigDecimal): String {
    // The thresholds test only the size, so -12,345 is written as -12.3K too.
    val absolute = amount.abs()
    return when {
        // For example, 1,234,567 is written as 1.2M and 12,345 as 12.3K.
        absolute >= BigDecimal(1_000_000) -> pattern(1).format(amount.movePointLeft(6)) + "M"
        absolute >= BigDecimal(10_000) -> pattern(1).format(amount.movePointLeft(3)) + "K"
        else -> pattern(2).format(amount)
    }
}

fun formatAmount(amount: BigDecimal, compact: Boolean): String =
    if (compact) compact(amount) else pattern(2).format(amount)

/**
 * A coin amount with its currency, "0.5 BTC".
 */
fun formatAmount(amount: BigDecimal, currency: String): String = "${pattern(8).format(amount)} $currency"

fun formatUsd(amount: BigDecimal, compact: Boolean): String {
    val text = formatAmount(amount.abs(), compact)
    // The minus goes before the dollar sign, so -5 is written as "-$5".
    return if (amount.signum() < 0) "-$$text" else "$$text"
}

/**
 * The value is read through its printed digits, so the Double 1.005 gives $1.01 rather than the
 * $1.00 its binary value would round to.
 */
fun formatBalance(balance: Number): String = formatUsd(BigDecimal(balance.toString()), false)

fun formatPercent(percent: BigDecimal): String = "${pattern(2).format(percent)}%"

/**
 * A price, followed by its currency when one is given.
 */
fun formatPrice(price: BigDecimal, currency: String?): String =
    pattern(8).format(price) + (currency?.let { " $it" } ?: "")

fun BigDecimal.toDisplayString(currency: String?): String = formatPrice(this, currency)

/**
 * An amount with all of its own decimals, "1.666" (compact: as formatAmount writes it).
 */
fun BigDecimal.formatOutput(compact: Boolean): String =
    if (compact) formatAmount(this, true) else pattern(scale()).apply { minimumFractionDigits = scale() }.format(this)

/**
 * A config flag, or the default when the config does not set it.
 */
fun Boolean?.formatOutput(default: Boolean): Boolean = this ?: default
