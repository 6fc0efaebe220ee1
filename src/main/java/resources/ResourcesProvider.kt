package resources

import android.content.Context
import android.content.res.Resources

/**
 * The app's resources for code that has no context of its own.
 */
class ResourcesProvider(val context: Context) {

    /**
     * Read from the context on each access, not kept.
     */
    val resources: Resources
        get() = context.resources

    fun getString(id: Int): String = context.getString(id)

    /**
     * quantity picks the plural form, and arguments fill its format.
     */
    fun getQuantityString(id: Int, quantity: Int, vararg arguments: Any): String =
        resources.getQuantityString(id, quantity, *arguments)
}
