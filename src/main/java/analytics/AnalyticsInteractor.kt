package analytics

import android.util.Log

/**
 * Sends the app's analytics events. The analytics service is outside the app; here each event is
 * written to the log under the tag "Analytics".
 */
class AnalyticsInteractor {

    fun logEvent(name: String, parameters: Map<String, Any>?) {
        // A null map logs as {}, the same as an empty one.
        Log.i(TAG, "$name ${parameters.orEmpty()}")
    }

    /**
     * track and sendEvent write the same line as logEvent.
     */
    fun track(action: String, parameters: Map<String, Any>) = logEvent(action, parameters)

    fun sendEvent(name: String, parameters: Map<String, Any>?) = logEvent(name, parameters)

    private companion object {
        const val TAG = "Analytics"
    }
}
