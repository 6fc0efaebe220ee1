package util

import formatting.formatAmount
import java.math.BigDecimal
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * The symbols numbers are written with everywhere in the app.
 */
val defaultFormatSymbols: DecimalFormatSymbols = DecimalFormatSymbols(Locale.US)

/**
 * A null reads as the default, but a set false stays false; only null is replaced.
 */
fun Boolean?.orDefault(default: Boolean): Boolean = this ?: default

/**
 * A coin amount with its coin, "0.5 BTC".
 */
fun BigDecimal.toCoinAmountString(currency: String): String = formatAmount(this, currency)

fun BigDecimal.toStringBigDecimal(compact: Boolean): String = formatAmount(this, compact)
