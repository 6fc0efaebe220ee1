/*
 * Holds the main screen's state and turns launch extras and push notifications into one-shot tab
 * and navigation events. The active page is stored in the SavedStateHandle, so it survives process
 * recreation. The counter drives a derived boolean flag. At construction the page is set to
 * MARKET. Then either a notification found in the saved state is routed, or the saved tab and an
 * optional symbol are restored. Each emission of the home cache starts a new user refresh that
 * cancels the previous one, and the cache connection is released when the view model is cleared.
 */
package io.soldemex.cryptotradingacademy.feature.main

import analytics.AnalyticsInteractor
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import base.SingleLiveEvent
import di.Dependencies
import events.MainScreenEvent
import events.OpenLinkEvent
import events.OpenSymbolEvent
import home.HomeCacheRepository
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import language.LanguageInteractor
import model.LinkPushPayload
import model.LocalPushType
import model.MainPage
import model.MainTab
import model.PushType
import model.SymbolPushPayload
import navigation.NavigationHelper
import notification.NotificationParser
import preferences.PreferencesContainer
import providers.RxSchedulersProvider
import remote.RemoteRepository

class MainViewModel(
    rxSchedulersProvider: RxSchedulersProvider,
    private val dependencies: Dependencies,
    savedStateHandle: SavedStateHandle,
    private val languageInteractor: LanguageInteractor,
    private val navigationHelper: NavigationHelper,
    private val homeCacheRepository: HomeCacheRepository,
    private val notificationParser: NotificationParser,
    private val analyticsInteractor: AnalyticsInteractor,
    private val preferencesContainer: PreferencesContainer,
    private val remoteRepository: RemoteRepository
) : BaseViewModel() {

    /**
     * Backed by the saved-state key, so a value set here is restored after recreation; activePage
     * is this same object, not a copy.
     */
    private val activePageLiveData = savedStateHandle.getLiveData<MainPage>("EXTRA_ACTIVE_PAGE")
    val activePage = activePageLiveData

    val tabEvents = SingleLiveEvent<MainTab>()

    private val _counter = MutableLiveData(0)
    val counter = _counter

    private val _navigationRequests = SingleLiveEvent<Any>()
    val navigationRequests = _navigationRequests

    private val counterSource = counter

    /**
     * True only while the counter is positive, e.g. 0 gives false and 3 gives true.
     */
    val counterMapped: LiveData<Boolean> = counterSource.map { it > 0 }

    /**
     * The message must equal a PushType name after uppercasing, e.g. "mining" matches MINING; with
     * no match the method returns before logging or emitting anything.
     */
    fun handleNotification(message: String, type: String?, payload: String?) {
        val notificationType = PushType.values()
            .firstOrNull { message.uppercase(Locale.ROOT) == it.name }
            ?: return
        // Null when type is null or names no LocalPushType; Locale.ROOT keeps uppercasing
        // independent of the device language.
        val localPushType = type?.let { LocalPushType.values().find { it.name == type.uppercase(Locale.ROOT) } }

        // The logged type is the push type name, except for LOCAL, where it is the local subtype
        // name, or "LOCAL" if the subtype is unknown.
        analyticsInteractor.logEvent(
            "notificationDidOpen",
            mapOf("type" to (notificationType.name
                .takeIf { notificationType != PushType.LOCAL }
                ?: localPushType?.name
                ?: "LOCAL"))
        )

        val tabEvents = this.tabEvents
        val navigationRequests = _navigationRequests

        when (notificationType) {
            // Local subtypes other than these three, and a null subtype, emit nothing.
            PushType.LOCAL -> when (localPushType) {
                LocalPushType.HAPPINESS_10 -> navigationRequests.value = MainScreenEvent.OPEN_REWARDS
                LocalPushType.HAPPINESS_5 -> tabEvents.value = MainTab.TOURNEY
                LocalPushType.HAPPINESS_20 -> navigationRequests.value = MainScreenEvent.OPEN_STORE
                else -> Unit
            }
            else -> when (notificationType) {
                PushType.MINING -> tabEvents.value = MainTab.MINING
                else -> payload?.let {
                    when (val pushPayload = notificationParser.parse(notificationType, it)) {
                        is SymbolPushPayload -> { navigationRequests.value = OpenSymbolEvent(pushPayload.symbolCode) }
                        is LinkPushPayload -> { navigationRequests.value = OpenLinkEvent(pushPayload.link) }
                        else -> Unit
                    }
                }
            }
        }
    }

    fun launchPolling() {
        // Cancelling before relaunching means a refresh started here is stopped before the next
        // one begins.
        job?.cancel(null)
        job = viewModelScope.launch(exceptionHandler) {
            remoteRepository.refreshUser()
        }
    }

    init {
        activePage.value = MainPage.MARKET

        // A "type" extra means the screen was opened from a notification, and the tab-restore
        // branch is skipped; the run block executes only when that extra is null, because
        // handleNotification returns Unit.
        savedStateHandle.get<String>("type")?.let {
            handleNotification(
                message = it,
                type = savedStateHandle.get<String>("EXTRA_LOCAL_PUSH_TYPE"),
                payload = savedStateHandle.get<String>("payload")
            )
        } ?: kotlin.run {
            // With no saved tab, the screen falls back to HOME.
            val currentTab = savedStateHandle.get<MainTab>("EXTRA_CURRENT_TAB") ?: MainTab.HOME
            tabEvents.value = currentTab

            // A saved symbol code is opened only when the restored tab is TRADING and is ignored
            // for any other tab.
            if (currentTab == MainTab.TRADING) {
                savedStateHandle.get<String>("EXTRA_SYMBOL_CODE")?.let {
                    navigationRequests.value = OpenSymbolEvent(it)
                }
            }
        }

        val cacheRepository = homeCacheRepository
        // Each cache emission calls launchPolling; the subscription is registered before connect
        // is called below.
        subscribe(cacheRepository.cache.observable, rxSchedulersProvider) { launchPolling() }
        cacheRepository.disposables.add(cacheRepository.cache.connect())
    }

    public override fun onCleared() {
        super.onCleared()

        // Clearing the shared disposables drops the cache connection made in init.
        homeCacheRepository.disposables.clear()
    }

    /**
     * Holds the refresh currently launched by launchPolling, so the next call can cancel it.
     */
    private var job: Job? = null
}
