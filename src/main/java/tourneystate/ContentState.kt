package tourneystate

import android.os.Parcelable
import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdPosition
import io.soldemex.cryptotradingacademy.feature.cfd.models.SymbolState
import io.soldemex.cryptotradingacademy.feature.cfd.models.TradeBalance
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize
import tournament.Participant
import tournament.Tournament
import tournament.TournamentRules

/**
 * What the tournament screen keeps in its saved state. Times are in millis; endTime is the
 * rewarded cooldown left (0 when the total can be claimed).
 */
@Parcelize
data class ContentState(
    val tournament: Tournament?,
    val place: Int,
    val savedRules: TournamentRules?,
    val isActive: Boolean,
    val timeLeft: Long,
    val startTime: Long,
    val timeToStart: Long,
    val balance: TradeBalance?,
    val positions: List<CfdPosition>,
    val tradingSymbols: List<SymbolState>,
    val participants: List<Participant>,
    val balanceTotal: BigDecimal?,
    val endTime: Long
) : Parcelable {

    /**
     * The rules the header shows: those saved with the content, else the tournament's own.
     */
    val rules: TournamentRules? get() = savedRules ?: tournament?.rules
}
