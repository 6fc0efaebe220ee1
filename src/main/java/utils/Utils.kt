package utils

import android.text.format.DateUtils
import java.util.Locale

/**
 * A cooldown as a countdown, "04:59", seconds rounded up.
 */
fun formatCooldown(millis: Long): String = DateUtils.formatElapsedTime((millis + 999) / 1000)

/**
 * A loading time in seconds with two decimals, "1.25".
 */
fun formatLoadingTime(millis: Long): Any = String.format(Locale.US, "%.2f", millis / 1000.0)
