package content

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the orders tab keeps in its saved state.
 */
@Parcelize
class OrdersContent : Parcelable
