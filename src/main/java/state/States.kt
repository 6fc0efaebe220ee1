package state

import mapper.MinerRowMapper
import model.UserMiner

/**
 * The user's miners by their place in the list, with how many there are and how many need repair.
 */
class MinersState(val miners: LinkedHashMap<Int, UserMiner>, val total: Int, val broken: Int) {

    /**
     * Puts each miner the mapper fetches again in place of the one with its id and hands it to
     * onUpdate, until cancelled.
     */
    suspend fun applyStateUpdates(mapper: MinerRowMapper, onUpdate: (UserMiner) -> Unit) {
        // Suspends while updates emits. A miner whose id is in several entries is replaced in
        // each, with onUpdate called for each.
        mapper.updates.collect { update ->
            miners.entries.filter { it.value.id == update.id }.forEach { it.setValue(update); onUpdate(update) }
        }
    }

    companion object {
        /**
         * Keys are list positions from 0, so iteration keeps the list's order. A miner counts as
         * broken with at least one repair.
         */
        fun of(miners: List<UserMiner>) = MinersState(
            miners.withIndex().associateTo(LinkedHashMap()) { it.index to it.value },
            miners.size,
            miners.count { it.breakdown.repairCount > 0 }
        )
    }
}

/**
 * The mining rating: its rows, the offset loaded so far and the total.
 */
data class RatingState(val items: List<Any>, val offset: Int, val total: Int)
