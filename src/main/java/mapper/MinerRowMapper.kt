package mapper

import java.math.BigDecimal
import kotlinx.coroutines.flow.MutableSharedFlow
import model.UserMiner
import remote.RemoteRepository

/**
 * A row of the miner list.
 */
data class MinerRow(val id: String, val name: String, val earnings: BigDecimal, val position: Int)

/**
 * Makes the miner list's rows, and fetches miners again for the states that follow them.
 */
class MinerRowMapper(private val remoteRepository: RemoteRepository) {

    /**
     * The miners that refresh fetched again.
     */
    val updates = MutableSharedFlow<UserMiner>(extraBufferCapacity = 64)

    /**
     * earnings are taken as the miner holds them now; newer miners arrive through updates after
     * refresh.
     */
    fun map(miner: UserMiner, position: Int) = MinerRow(miner.id, miner.name, miner.earnings, position)

    /**
     * Fetches the first range miners again and publishes them to updates.
     */
    suspend fun refresh(range: Int) = remoteRepository.getUserMiners(range).forEach { updates.emit(it) }
}
