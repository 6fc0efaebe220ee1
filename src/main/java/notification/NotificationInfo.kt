package notification

/**
 * A notification's texts and its date as shown.
 */
data class NotificationInfo(val title: String, val message: String, val description: String, val date: String)
