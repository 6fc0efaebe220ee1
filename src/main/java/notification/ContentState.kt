package notification

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import remote.RemoteRepository

/**
 * The notifications loaded so far, the last page loaded and how many of them are unread.
 */
@Parcelize
data class ContentState(val notifications: List<Notification>, val page: Int, val unread: Int) : Parcelable {

    /**
     * This state with the page fetched: page 0 starts over, a later page adds to what is loaded.
     */
    suspend fun loadPage(page: Int, repo: RemoteRepository): ContentState {
        // Fetches up to PAGE_SIZE (20) notifications of the requested page.
        val loaded = repo.fetchNotifications(page, PAGE_SIZE)
        // Page 0 replaces the list and a later page is appended, so loading the same page twice
        // duplicates rows.
        val all = if (page == 0) loaded else notifications + loaded
        // unread is counted over everything loaded, not only the new page.
        return ContentState(all, page, all.count { !it.isRead })
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}

/**
 * A notification sent to the user; timestamp in milliseconds.
 */
@Parcelize
data class Notification(
    val id: String,
    val title: String,
    val message: String,
    val description: String,
    val timestamp: Long,
    val isRead: Boolean
) : Parcelable
