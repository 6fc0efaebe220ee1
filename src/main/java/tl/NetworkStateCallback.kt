package tl

import android.net.ConnectivityManager
import android.net.Network
import rl.RealmLog

/**
 * Told by the ConnectivityManager when a network that reaches the internet comes and goes.
 */
class NetworkStateCallback : ConnectivityManager.NetworkCallback() {

    /**
     * Called on ConnectivityManager's own thread, not the main one. Both callbacks only log.
     */
    override fun onAvailable(network: Network) {
        RealmLog.debug("Network available: $network")
    }

    override fun onLost(network: Network) {
        RealmLog.debug("Network lost: $network")
    }
}
