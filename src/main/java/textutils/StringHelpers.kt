package textutils

/**
 * For example, beforeDelimiter("BTC/USD", "/") gives "BTC".
 */
object StringHelpers {
    /**
     * The text before the first delimiter, or all of it when there is none.
     */
    fun beforeDelimiter(text: String, delimiter: String): String = text.substringBefore(delimiter)
}
