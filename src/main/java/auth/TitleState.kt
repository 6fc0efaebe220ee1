package auth

import androidx.annotation.StringRes

/**
 * A step's title (a string resource) and its subtitle text.
 */
data class TitleState(@StringRes val titleRes: Int, val subtitle: String)
