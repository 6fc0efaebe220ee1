package models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An avatar the user can pick; a premium one has to be bought.
 */
@Parcelize
data class Avatar(val data: AvatarData, val isPremium: Boolean) : Parcelable

/**
 * Nested values must be Parcelable for Avatar to be parcelled.
 */
@Parcelize
data class AvatarData(val id: String, val url: String, val type: AvatarType) : Parcelable

@Parcelize
data class AvatarType(val category: String) : Parcelable
