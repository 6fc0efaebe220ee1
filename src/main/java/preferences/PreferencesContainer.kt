package preferences

import android.content.Context
import com.google.gson.Gson

/**
 * Holds the app's preferences and keeps them in SharedPreferences. The screens reach the same
 * preferences under several names; save writes them.
 */
class PreferencesContainer(context: Context) {

    private val storage = context.getSharedPreferences("preferences", Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * Read once when the container is made; a missing key gives the defaults.
     */
    val preferences: Preferences =
        storage.getString(KEY, null)?.let { gson.fromJson(it, Preferences::class.java) } ?: Preferences()

    /**
     * These names all return the same object, so a change made through one shows through all.
     */
    val home: Preferences get() = preferences
    val commonPreferences: Preferences get() = preferences
    val state: Preferences get() = preferences

    fun preferences() = preferences

    @JvmName("currentPreferences")
    fun getPreferences() = preferences

    fun tutorial() = preferences

    /**
     * Changes stay in memory until save; apply writes to disk in the background.
     */
    fun save() {
        storage.edit().putString(KEY, gson.toJson(preferences)).apply()
    }

    fun savePreferences() = save()

    fun updateCommonPreferences() = save()

    private companion object {
        const val KEY = "preferences"
    }
}
