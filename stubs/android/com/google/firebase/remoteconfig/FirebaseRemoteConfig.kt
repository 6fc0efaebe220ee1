// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry
// here serves. Values live in memory: they start from the defaults the app sets, and only a
// test's own call (setDefaultsAsync) changes them; nothing is fetched.
package com.google.firebase.remoteconfig

import com.google.firebase.Firebase
import java.util.concurrent.ConcurrentHashMap

class FirebaseRemoteConfig private constructor() {

    private val values = ConcurrentHashMap<String, String>()

    /**
     * Replaces the defaults with the given ones.
     */
    fun setDefaultsAsync(defaults: Map<String, Any>) {
        values.clear()
        defaults.forEach { (key, value) -> values[key] = value.toString() }
    }

    /**
     * Only "true", in any case, reads as true here; Firebase also accepts "1", "yes" and "on".
     */
    fun getBoolean(key: String): Boolean = values[key].toBoolean()

    fun getLong(key: String): Long = values[key]?.toLongOrNull() ?: 0L

    /**
     * An unset key reads as the empty string.
     */
    fun getString(key: String): String = values[key] ?: ""

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}

val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()
