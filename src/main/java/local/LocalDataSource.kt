package local

import android.content.Context

/**
 * The data the app keeps on the device for the sign screens.
 */
class LocalDataSource(private val context: Context)
