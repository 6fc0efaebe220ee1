package dialogs

/**
 * What the miner repair dialog shows.
 */
data class MinerFixInfo(val name: String, val message: String)
