package dailybonus

import java.math.BigDecimal
import remote.RemoteRepository

/**
 * Today's daily bonus: the day of the streak, its reward and whether it can still be claimed.
 */
data class DailyBonus(val day: Int, val reward: BigDecimal, val isAvailable: Boolean)

/**
 * Keeps nothing, so every load asks the backend again.
 */
class DailyBonusInteractor(private val remoteRepository: RemoteRepository) {

    /**
     * Fetches today's bonus from the backend.
     */
    suspend fun load(): DailyBonus = remoteRepository.getDailyBonus()
}
