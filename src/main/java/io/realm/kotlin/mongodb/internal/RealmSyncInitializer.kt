/*
 * At app startup, this initializer registers a connectivity callback so that a
 * NetworkStateCallback hears about networks that have internet access, but only if
 * ACCESS_NETWORK_STATE is granted. androidx.startup runs create after RealmInitializer, which is
 * declared in dependencies. Problems are logged as warnings and never thrown, so startup always
 * continues.
 */
package io.realm.kotlin.mongodb.internal

import android.Manifest
import android.content.Context
import android.content.Context.CONNECTIVITY_SERVICE
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.startup.Initializer
import io.realm.kotlin.internal.RealmInitializer
import rl.RealmLog
import tl.NetworkStateCallback

public class RealmSyncInitializer: Initializer<Context> {

    override fun create(context: Context): Context {
        // Register NetworkStateCallback
        when (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
            PackageManager.PERMISSION_GRANTED -> {
                try {
                    // The cast is nullable so that a missing service makes the safe call below
                    // skip registration instead of throwing.
                    val connectivityManager = context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager?

                    val networkRequestBuilder = NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    // With VALIDATED, only networks the system has confirmed can reach the
                    // internet match the request.
                    networkRequestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                    RealmLog.debug("Register ConnectivityManager network callbacks")
                    connectivityManager?.registerNetworkCallback(networkRequestBuilder.build(), NetworkStateCallback())
                } catch (e: Exception) {
                    // Any exception from building or registering the request is logged and
                    // swallowed.
                    RealmLog.warn("Something went wrong trying to register a network state listener: $e")
                }
            }
            else -> {
                RealmLog.warn("It was not possible to register a network state listener. " +
                        "ACCESS_NETWORK_STATE was not granted."
                )
            }
        }

        return context
    }

    /**
     * androidx.startup initializes RealmInitializer before calling create here.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf(RealmInitializer::class.java)
    }
}
