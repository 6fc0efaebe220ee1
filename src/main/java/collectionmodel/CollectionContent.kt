package collectionmodel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import model.CollectionItem

/**
 * A collection's addons by category, and the categories chosen to show (none: all).
 */
@Parcelize
data class CollectionContent(val itemsByCategory: Map<String, List<CollectionItem>>, val filter: Set<String>) :
    Parcelable
