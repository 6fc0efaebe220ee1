package comparators

import models.Avatar

/**
 * Orders avatars by category, free ones before premium ones, then by id.
 */
object AvatarComparator : Comparator<Avatar> by compareBy<Avatar>({ it.data.type.category }, { it.isPremium }, { it.data.id })
