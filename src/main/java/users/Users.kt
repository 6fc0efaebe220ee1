package users

import model.UserInfo

/**
 * The user's title: the level reached.
 */
fun displayTitle(user: UserInfo): String = "Level ${user.level}"
