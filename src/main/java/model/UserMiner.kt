package model

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize

/**
 * A miner the user owns, with the earnings it holds until they are collected.
 */
@Parcelize
data class UserMiner(
    val id: String,
    val name: String,
    val earnings: BigDecimal,
    val breakdown: Breakdown
) : Parcelable {

    /**
     * How many repairs the miner needs.
     */
    @Parcelize
    data class Breakdown(val repairCount: Int) : Parcelable
}
