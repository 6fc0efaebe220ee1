/*
 * Holds an owned addon and its details; both are Parcelable, so they can go into a Bundle.
 */
package model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An addon the user owns.
 */
@Parcelize
data class CollectionItem(val id: String, val addon: Addon) : Parcelable {
    /**
     * Carries its own id, separate from the owning CollectionItem's id.
     */
    @Parcelize
    data class Addon(val id: String, val name: String, val category: String, val imageUrl: String) : Parcelable
}
