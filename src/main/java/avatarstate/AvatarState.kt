package avatarstate

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import models.Avatar

/**
 * The avatar screen's state: the avatars by category, the categories chosen to show (none: all)
 * and the selected avatar's id.
 */
@Parcelize
data class Content(val items: Map<String, List<Avatar>>, val selection: Set<String>, val selected: String?) : Parcelable

/**
 * The categories offered as filters, and those chosen.
 */
data class Filters(val categories: Set<String>, val selection: Set<String>)
