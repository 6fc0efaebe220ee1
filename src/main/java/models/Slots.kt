package models

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize

/**
 * A category of the slots' prizes, with the probability (a fraction) of winning it.
 */
@Parcelize
data class SlotCategory(val name: String, val description: String, val winProbability: BigDecimal) : Parcelable

/**
 * The items a slot prize can show; SlotPrize pairs one with its amount.
 */
enum class SlotItemType { MONEY_COIN_L, MONEY_COIN_M, MONEY_COIN_S, MONEY_BAG_L, MONEY_BAG_M, MONEY_BAG_S }

/**
 * A prize the slots pay: the item that shows it and the amount.
 */
data class SlotPrize(val type: SlotItemType, val amount: BigDecimal)
