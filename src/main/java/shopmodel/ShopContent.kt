package shopmodel

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize

/**
 * The shop: the user's balance, the skins on sale by category (null until known) and the
 * categories chosen to show (none: all).
 */
@Parcelize
data class ShopContent(val balance: BigDecimal, val skins: Map<String, List<ShopSkin>>?, val filter: Set<String>) :
    Parcelable

/**
 * A skin on sale.
 */
@Parcelize
data class ShopSkin(val id: String, val name: String, val imageUrl: String, val price: BigDecimal) : Parcelable

/**
 * The categories offered as filters, and those chosen.
 */
data class CategoryFilter(val available: Set<String>, val selected: Set<String>)
