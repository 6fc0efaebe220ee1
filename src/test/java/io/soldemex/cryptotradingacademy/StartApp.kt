package io.soldemex.cryptotradingacademy

import academy.gocrypto.trading.R
import android.Manifest
import android.os.Looper
import androidx.startup.InitializationProvider
import backend.BackendStub
import io.soldemex.cryptotradingacademy.feature.main.MainActivity
import java.net.URI
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Starts the app: the backend stand-in on 127.0.0.1 at the port of the backend_base_url setting,
 * then MainActivity in Robolectric; prints what the main screen's ViewModel holds.
 * Run with: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        // No backend.url property is set here, so the stub takes the port of the app's built-in
        // URL instead.
        val url = URI(RuntimeEnvironment.getApplication().getString(R.string.backend_base_url))
        val backend = BackendStub().start(url.port)
        try {
            // As on a device: the manifest's normal permissions are granted, the content providers
            // (androidx.startup's, which runs the Realm initializers) are created at start.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
            // The authority must match the one the provider has in the merged manifest, or the
            // provider is not found.
            Robolectric.setupContentProvider(InitializationProvider::class.java, "academy.gocrypto.trading.androidx-startup")
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val end = System.currentTimeMillis() + 10_000
            // Waits up to ten seconds for the user request. On a timeout it goes on and prints
            // whatever has arrived.
            while ("GET user" !in backend.requests && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            shadowOf(Looper.getMainLooper()).idle()
            val viewModel = activity.viewModel
            println("MainActivity started, backend stand-in at $url")
            println("MainViewModel: tab=${viewModel.tabEvents.value} activePage=${viewModel.activePage.value} " +
                "counter=${viewModel.counter.value} " +
                "navigation=${viewModel.navigationRequests.value}")
            println("backend requests: ${backend.requests}")
            println("log: " + ShadowLog.getLogsForTag("RealmLog").map { it.msg })
        } finally {
            // Stopped in finally, so a failed start does not leave the port bound for the next
            // run.
            backend.stop()
        }
    }
}
