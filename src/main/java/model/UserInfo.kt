package model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The signed-in user (or another user) as the backend describes them.
 */
@Parcelize
data class UserInfo(
    val id: String,
    val name: String,
    val isAnonymous: Boolean,
    val avatarUrl: String?,
    val level: Int,
    val hasBadge: Boolean
) : Parcelable
