package io.soldemex.cryptotradingacademy

import android.app.Application
import di.Dependencies

/**
 * The application: it creates the app's shared objects once, in Dependencies.
 */
class App : Application() {

    /**
     * Reading this before onCreate throws, because the lateinit value is set only there.
     */
    lateinit var dependencies: Dependencies
        private set

    override fun onCreate() {
        super.onCreate()
        dependencies = Dependencies(this)
    }
}
