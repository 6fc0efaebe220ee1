package wheel

import java.math.BigDecimal

/**
 * A sector as the wheel draws it.
 */
data class SpinItem(val id: String, val name: String, val icon: String, val probability: BigDecimal)
