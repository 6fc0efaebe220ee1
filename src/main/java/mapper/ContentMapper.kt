package mapper

import formatting.formatUsd
import io.soldemex.cryptotradingacademy.feature.cfd.models.TradeBalance
import ordinals.formatPlace
import resources.ResourcesProvider
import tournament.Participant
import tourneyitems.BalanceItem
import tourneyitems.ParticipantItem

/**
 * Turns the tournament screen's content into its list rows.
 */
class ContentMapper(val resourcesProvider: ResourcesProvider) {

    /**
     * Position rows read their texts from the same resources.
     */
    val positionMapper: ContentMapper get() = this

    /**
     * One instance, shared by all participant rows.
     */
    val participantMapper = ParticipantMapper()

    /**
     * Both amounts go through formatUsd the same way, with its second argument false.
     */
    fun balanceItem(balance: TradeBalance) =
        BalanceItem(formatUsd(balance.balanceTotal, false), formatUsd(balance.balanceAvailable, false))

    class ParticipantMapper {
        // isLast is passed through for the final row; place 1 shows as "1st".
        fun map(participant: Participant, isLast: Boolean) =
            ParticipantItem(formatPlace(participant.place), participant.name, formatUsd(participant.balance, false), isLast)
    }
}
