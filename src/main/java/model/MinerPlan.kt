package model

import java.math.BigDecimal

/**
 * A miner on offer: its type, and the income it makes over its duration in minutes.
 */
data class MinerPlan(val type: Int, val income: BigDecimal, val duration: Long)
