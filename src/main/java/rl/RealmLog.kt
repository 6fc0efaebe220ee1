package rl

import android.util.Log

/**
 * Realm's log, written to the Android log under the tag "RealmLog".
 */
object RealmLog {
    /**
     * Filter logcat on this tag to see both levels.
     */
    private const val TAG = "RealmLog"

    fun debug(message: String) {
        Log.d(TAG, message)
    }

    fun warn(message: String) {
        Log.w(TAG, message)
    }
}
