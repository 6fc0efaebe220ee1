package challenges

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import model.Challenge

/**
 * What the challenge list keeps in its saved state.
 */
@Parcelize
data class ChallengeContent(
    val challenges: List<Challenge>,
    val registrationBonus: Int,
    val cfdCommission: Int
) : Parcelable

/**
 * The backend's answer for the challenges; any part may be missing.
 */
class ChallengesInfo(
    val challenges: List<Challenge>?,
    val cfdCommissionPercent: Int?,
    val registrationBonus: Int?
)
