/*
 * Checks app start-up and MainViewModel's handling of saved arguments and notifications, each test
 * against a fresh test backend set up by AppTest. The start-up tests build the androidx.startup
 * content provider and MainActivity in Robolectric, then count the network callbacks registered
 * with the shadow ConnectivityManager. The ViewModel tests get MainViewModel from the app's
 * factory through viewModel() and read its LiveData either at once or after the main looper has
 * run. Analytics are checked as the lines logged under the "Analytics" tag.
 */
package io.soldemex.cryptotradingacademy

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.util.Log
import androidx.startup.InitializationProvider
import events.MainScreenEvent
import events.OpenLinkEvent
import events.OpenSymbolEvent
import io.realm.kotlin.mongodb.internal.RealmSyncInitializer
import io.soldemex.cryptotradingacademy.feature.main.MainActivity
import io.soldemex.cryptotradingacademy.feature.main.MainViewModel
import model.MainTab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class StartTest : AppTest() {

    @Test
    fun appStartsWithMainScreenAndNetworkCallback() {
        // The platform creates the app's content providers at start; androidx.startup's runs the
        // Realm initializers. The manifest's normal permissions are granted at install.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        // The permission is granted first because the next test shows that, without it, the Realm
        // initializer registers no callback and only logs a warning.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "academy.gocrypto.trading.androidx-startup")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Idling lets the work posted during start-up run before the tab and the callback count
        // are read; exactly one callback is expected.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MainTab.HOME, activity.viewModel.tabEvents.value)
        assertEquals(1, shadowOf(connectivity()).networkCallbacks.size)
    }

    @Test
    fun realmSyncWithoutNetworkPermissionOnlyWarns() {
        // Calls the initializer directly with no permission granted: the expected result is no
        // callback and a single RealmLog entry at WARN level.
        RealmSyncInitializer().create(app)
        assertTrue(shadowOf(connectivity()).networkCallbacks.isEmpty())
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("RealmLog").single().type)
    }

    private fun connectivity() = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Test
    fun restoresTabAndOpensSymbolOnlyOnTradingTab() {
        // The keys are the extras MainViewModel reads from its SavedStateHandle; the symbol
        // becomes an OpenSymbolEvent only when the restored tab is TRADING, as the MINING case
        // below shows with a null navigation request.
        val trading = viewModel<MainViewModel>("EXTRA_CURRENT_TAB" to MainTab.TRADING, "EXTRA_SYMBOL_CODE" to "BTC/USD")
        assertEquals(MainTab.TRADING, trading.tabEvents.value)
        assertEquals(OpenSymbolEvent("BTC/USD"), trading.navigationRequests.value)

        val mining = viewModel<MainViewModel>("EXTRA_CURRENT_TAB" to MainTab.MINING, "EXTRA_SYMBOL_CODE" to "BTC/USD")
        assertEquals(MainTab.MINING, mining.tabEvents.value)
        assertNull(mining.navigationRequests.value)
    }

    @Test
    fun notificationsOpenWhatTheirTypeSays() {
        val viewModel = viewModel<MainViewModel>()
        // Local notifications are routed by their second argument: happiness_10 opens rewards,
        // happiness_20 the store, and happiness_5 switches to the TOURNEY tab; mining, symbol and
        // link go by the type alone, and symbol and link read their target from the JSON in the
        // third argument.
        viewModel.handleNotification("local", "happiness_10", null)
        assertEquals(MainScreenEvent.OPEN_REWARDS, viewModel.navigationRequests.value)
        viewModel.handleNotification("local", "happiness_20", null)
        assertEquals(MainScreenEvent.OPEN_STORE, viewModel.navigationRequests.value)
        viewModel.handleNotification("local", "happiness_5", null)
        assertEquals(MainTab.TOURNEY, viewModel.tabEvents.value)
        viewModel.handleNotification("mining", null, null)
        assertEquals(MainTab.MINING, viewModel.tabEvents.value)
        viewModel.handleNotification("symbol", null, """{"symbolCode":"ETH/USD"}""")
        assertEquals(OpenSymbolEvent("ETH/USD"), viewModel.navigationRequests.value)
        viewModel.handleNotification("link", null, """{"link":"https://example.org/news"}""")
        assertEquals(OpenLinkEvent("https://example.org/news"), viewModel.navigationRequests.value)

        // Each handled notification logs one notificationDidOpen event, in handling order, whose
        // type is the upper-cased subtype for local ones and the upper-cased main type otherwise.
        val logged = analytics()
        assertEquals(listOf("HAPPINESS_10", "HAPPINESS_20", "HAPPINESS_5", "MINING", "SYMBOL", "LINK").map {
            "notificationDidOpen {type=$it}"
        }, logged)
    }

    @Test
    fun unknownNotificationIsIgnored() {
        val viewModel = viewModel<MainViewModel>()
        // An unknown type leads to no navigation and no analytics, even when its JSON carries a
        // link.
        viewModel.handleNotification("promo", null, """{"link":"x"}""")
        assertNull(viewModel.navigationRequests.value)
        assertTrue(analytics().isEmpty())
    }

    @Test
    fun eachHomeCacheEmissionRefreshesTheUser() {
        viewModel<MainViewModel>()
        // The wait is on the count of user requests, so the list is compared only after the second
        // request has arrived; creating the ViewModel alone is expected to fetch home, then user.
        waitUntil { backend.requests.count { it == "GET user" } == 1 }
        assertEquals(listOf("GET home", "GET user"), backend.requests)

        // Refreshing the home cache directly, outside the ViewModel, must still cause a second
        // user fetch, so the ViewModel reacts to each emission of the cache and not only to the
        // first.
        app.dependencies.homeCacheRepository.run { disposables.add(cache.refresh()) }
        waitUntil { backend.requests.count { it == "GET user" } == 2 }
        assertEquals(2, backend.requests.count { it == "GET user" })
    }
}
