package datetime

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * This time (milliseconds since the epoch) written with the pattern, in the device's time zone.
 */
fun Long.formatDate(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(this))
