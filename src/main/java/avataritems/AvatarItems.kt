package avataritems

/**
 * The avatar list's rows: a category's header, and an avatar.
 */
data class AvatarCategoryHeader(val title: String)

/**
 * Equality covers every field, selected included.
 */
data class AvatarRow(val id: String, val url: String, val isPremium: Boolean, val selected: Boolean)
