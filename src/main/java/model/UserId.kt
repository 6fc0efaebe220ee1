package model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A user's id, as a screen argument.
 */
@Parcelize
data class UserId(val value: String) : Parcelable
