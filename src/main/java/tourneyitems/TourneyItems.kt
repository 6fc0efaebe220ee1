/*
 * Plain row models that hold text already formatted for display; they carry no logic.
 */
package tourneyitems

/**
 * The rows of the tournament screen's list.
 */
class TourneySpacerItem

data class BalanceItem(val total: String, val available: String)

data class TotalBalanceItem(val text: String, val available: Boolean, val cooldown: String)

data class TimeLeftItem(val days: String, val hours: String, val minutes: String)

data class ParticipantsHeaderItem(val count: Int)

/**
 * isLast marks the final participant row.
 */
data class ParticipantItem(val place: String, val name: String, val balance: String, val isLast: Boolean)
