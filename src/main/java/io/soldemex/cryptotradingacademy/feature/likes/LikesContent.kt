package io.soldemex.cryptotradingacademy.feature.likes

import model.UserInfo
import userformat.displayName

/**
 * The users who liked a user.
 */
data class LikesContent(val users: List<UserInfo>)

/**
 * A row of the likes list.
 */
data class LikeItem(val userId: String, val name: String, val avatarUrl: String?)

/**
 * One row for each user who liked.
 */
fun createScreenModels(content: LikesContent): List<Any> =
    content.users.map { LikeItem(it.id, it.displayName(), it.avatarUrl) }
