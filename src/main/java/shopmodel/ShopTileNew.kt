package shopmodel

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize

/**
 * A tile of the shop or a collection: a skin or addon, with its price when on sale.
 */
@Parcelize
data class ShopTileNew(val id: String, val name: String, val imageUrl: String, val price: BigDecimal?) : Parcelable
