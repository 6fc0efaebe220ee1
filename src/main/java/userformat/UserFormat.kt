package userformat

import model.UserInfo

/**
 * The user's name as shown, "Guest" for a user without one.
 */
fun UserInfo.displayName(): String = name.ifBlank { "Guest" }
