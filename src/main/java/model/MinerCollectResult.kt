package model

import java.math.BigDecimal

/**
 * What collecting a miner credited, and the balance after it.
 */
data class MinerCollectResult(val minerId: String, val amount: BigDecimal, val balance: BigDecimal)
