// Stand-in for Realm Kotlin's RealmInitializer (io.realm.kotlin:cinterop-android): the real one
// loads Realm's native library, which has no build for this host. This one only keeps what
// create() records, the application context, for the initializers that depend on it.
package io.realm.kotlin.internal

import android.content.Context
import androidx.startup.Initializer

class RealmInitializer : Initializer<Context> {

    override fun create(context: Context): Context {
        applicationContext = context.applicationContext
        return context
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> = mutableListOf()

    companion object {
        @Volatile
        var applicationContext: Context? = null
    }
}
