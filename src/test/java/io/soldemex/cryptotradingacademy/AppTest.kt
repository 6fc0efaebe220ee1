package io.soldemex.cryptotradingacademy

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import backend.BackendStub
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.google.gson.JsonParser
import config.AppConfigProvider
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import androidx.lifecycle.DEFAULT_ARGS_KEY

/**
 * Base of the tests: a fresh backend stand-in on a free port of 127.0.0.1 for each test, the app
 * pointed at it, and ViewModels made the way the app makes them, by its Dependencies' factory.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own stub with its own state
     * and request list.
     */
    protected val backend = BackendStub()

    protected val app: App
        get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun startBackend() {
        backend.start()
        // Set only after start, because the port is free-picked and known only once the stub is
        // listening.
        System.setProperty("backend.url", backend.url)
        // This is asynchronous; nothing here waits for the defaults to be applied.
        Firebase.remoteConfig.setDefaultsAsync(AppConfigProvider.DEFAULTS)
    }

    @After
    fun stopBackend() {
        // Cleared before the stop so no later read finds the URL of a server that is gone.
        System.clearProperty("backend.url")
        backend.stop()
    }

    /**
     * Sets the backend stand-in's value at key.
     */
    protected fun put(key: String, json: String) = synchronized(backend.state) { backend.state.add(key, JsonParser.parseString(json)) }

    /**
     * Remote config: the app's defaults with the given values over them (after the app's config
     * has set its defaults).
     */
    protected fun setConfig(vararg values: Pair<String, Any>) =
        app.dependencies.appConfigProvider.remoteConfig.setDefaultsAsync(AppConfigProvider.DEFAULTS + values)

    /**
     * The analytics events logged so far, "name {parameters}".
     */
    protected fun analytics() = ShadowLog.getLogsForTag("Analytics").map { it.msg }

    /**
     * The ViewModel from the app's factory, with the arguments in its SavedStateHandle.
     */
    protected inline fun <reified T : ViewModel> viewModel(vararg arguments: Pair<String, Any?>): T {
        // A fresh activity for each call gives each ViewModel its own store, so two calls for one
        // type give two instances.
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val extras = MutableCreationExtras(host.defaultViewModelCreationExtras).apply {
            set(DEFAULT_ARGS_KEY, bundleOf(*arguments))
        }
        // Goes through the app's own factory with these extras, so the SavedStateHandle holds the
        // arguments as a screen would pass them.
        return ViewModelProvider.create(host.viewModelStore, app.dependencies.viewModelFactory, extras)[T::class]
    }

    /**
     * Runs the main looper until the LiveData holds a value that passes the check (the backend
     * answers on other threads), and returns it.
     */
    protected fun <T> await(data: LiveData<T>, check: (T?) -> Boolean = { it != null }): T? {
        // LiveData that compute only while active (map, switchMap, MediatorLiveData) fill value
        // only with an observer attached.
        val observer = Observer<T> { }
        data.observeForever(observer)
        try {
            val end = System.currentTimeMillis() + 5000
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                // After five seconds the last value is returned rather than thrown, so the
                // caller's assertion shows what arrived.
                if (check(data.value) || System.currentTimeMillis() > end) return data.value
                Thread.sleep(10)
            }
        } finally {
            data.removeObserver(observer)
        }
    }

    /**
     * Runs the main looper until the condition holds, for at most five seconds.
     */
    protected fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // A last idle runs whatever the final check left queued, also after a timeout.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
