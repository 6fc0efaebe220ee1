package tournament

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize

/**
 * Gson turns a status name it does not know into null.
 */
enum class TournamentStatus { ACTIVE, UPCOMING, FINISHED }

/**
 * What the tournament screen shows: loading, no tournament to take part in, or its content.
 */
enum class TourneyState { LOADING, NO_TOURNAMENT, CONTENT }

/**
 * A tournament: its status, whether the user takes part, how many do, when it ends (epoch
 * millis) and its rules.
 */
@Parcelize
data class Tournament(
    val id: String,
    val status: TournamentStatus,
    val isParticipating: Boolean,
    val participantsCount: Int,
    val endTime: Long,
    val rules: TournamentRules?
) : Parcelable

/**
 * The rules of a tournament: its name, a line under it, and the full text.
 */
@Parcelize
data class TournamentRules(val name: String, val subtitle: String, val text: String) : Parcelable

/**
 * The user's place in the current tournament (0 when not ranked).
 */
data class Leaderboard(val place: Int)

/**
 * Someone in the current tournament, with their ranking place and balance.
 */
@Parcelize
data class Participant(val id: String, val name: String, val place: Int, val balance: BigDecimal) : Parcelable
