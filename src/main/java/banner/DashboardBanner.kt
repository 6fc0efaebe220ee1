package banner

import androidx.annotation.DrawableRes

/**
 * The dashboard's banner: the user's title and name, the balance, a text and an icon.
 */
data class DashboardBanner(
    val info: String?,
    val userName: String,
    val balance: String,
    val description: String,
    val showBonus: Boolean,
    @DrawableRes val icon: Int
)
