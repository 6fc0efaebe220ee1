package util

import formatting.formatPercent
import java.math.BigDecimal

/**
 * The two resolve overloads differ only in the first argument's type, so a bare null there is
 * ambiguous and will not compile.
 */
object ValueUtils {

    /**
     * A config flag, or the default when it is not set.
     */
    fun resolve(value: Boolean?, default: Boolean): Boolean = value ?: default

    /**
     * A text from the backend, empty when absent; in upper case when asked.
     */
    fun resolve(value: String?, upperCase: Boolean): String =
        value.orEmpty().let { if (upperCase) it.uppercase() else it }

    /**
     * A chance (a fraction) as a percentage, "12.5%"; no chance reads "0%".
     */
    fun resolveDefault(chance: BigDecimal?): String = formatPercent((chance ?: BigDecimal.ZERO).movePointRight(2))
}
