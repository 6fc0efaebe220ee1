/*
 * Loads notification pages into a ContentState kept in the SavedStateHandle and turns each stored
 * state into display rows posted to notificationsLive. load runs on the background dispatcher and
 * assigns the result of loadPage to content, whose setter saves the state and then maps every
 * notification. Read or unread status picks the background, the icon and the color, and the
 * timestamp format depends on whether it falls on today. init requests page 0, and clearing the
 * view model empties the home cache.
 */
package io.soldemex.cryptotradingacademy.feature.notifications

import academy.gocrypto.trading.R
import android.text.format.DateUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import base.SingleLiveEvent
import base.ViewModelBinder
import datetime.formatDate
import providers.DispatchersProvider
import home.HomeCacheRepository
import kotlinx.coroutines.launch
import notification.ContentState
import notification.NotificationInfo
import notificationlist.NotificationItem
import remote.RemoteRepository

class NotificationsViewModel(
	private val savedStateHandle: SavedStateHandle,
	private val remoteRepository: RemoteRepository,
	private val dispatchersProvider: DispatchersProvider,
	private val homeCacheRepository: HomeCacheRepository,
) : ViewModel() {
	private val notifications = MutableLiveData<List<NotificationItem>>()
	private val isLoading = MutableLiveData<Boolean>()

	private var hasLoaded = false
	private val navigation = SingleLiveEvent<Any>()
	private val launchContext = ViewModelBinder(this)
	private val events = SingleLiveEvent<Any>()
	val eventsLive: LiveData<Any> = events
	val notificationsLive: LiveData<List<NotificationItem>> = notifications
	val isLoadingLive: LiveData<Boolean> = isLoading

	// Stored in the saved state; every update rebuilds the notification rows
	private var content: ContentState
		get() = savedStateHandle.get<ContentState>(KEY_CONTENT) ?: ContentState(emptyList(), 0, 0)
		set(value) {
			// The state must be written first, because the loop below reads content back through
			// the getter, which reads the saved state.
			savedStateHandle[KEY_CONTENT] = value
			val items = ArrayList<NotificationItem>()
			for (notification in content.notifications) {
				val time = notification.timestamp
				items.add(
					NotificationItem(
						when {
							notification.isRead -> R.drawable.bg_item_read_notification
							else -> R.drawable.bg_item_unread_notification
						},
						when {
							notification.isRead -> R.drawable.ic_green_check_circle
							else -> R.drawable.ic_error
						},
						when {
							notification.isRead -> R.color.positive_green_opacity10
							else -> R.color.white
						},
						NotificationInfo(
							notification.title, notification.message, notification.description,
							when {
								// A notification from today shows only hour and minute; older ones
								// also show day, month and year.
								DateUtils.isToday(time) -> time.formatDate("HH:mm")
								else -> time.formatDate("dd.MM.yyyy HH:mm")
							}
						)
					)
				)
			}
			// postValue is used because the setter runs on the background dispatcher when called
			// from load.
			notifications.postValue(items)
		}

	init {
		load(0)
	}

	fun load(page: Int) {
		// postValue lets load be called from any thread; the flag is reset only after the page has
		// been stored.
		isLoading.postValue(true)
		viewModelScope.launch(launchContext + dispatchersProvider.background) {
			// On the first load no state is saved, so the getter's empty state is what loadPage
			// starts from.
			content = content.loadPage(page, remoteRepository)
			hasLoaded = true
			isLoading.postValue(false)
		}
	}

	override fun onCleared() {
		// Runs once the view model is cleared, emptying the shared home cache.
		homeCacheRepository.cache.clear()
	}

	companion object {
		private const val KEY_CONTENT = "KEY_CONTENT"
	}
}
