package models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What a market list keeps in its saved state.
 */
@Parcelize
class MarketContent : Parcelable
