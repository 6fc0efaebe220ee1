package notificationlist

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import notification.NotificationInfo

/**
 * A row of the notification list.
 */
data class NotificationItem(
    @DrawableRes val background: Int,
    @DrawableRes val icon: Int,
    @ColorRes val color: Int,
    val info: NotificationInfo
)
