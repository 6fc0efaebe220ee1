package language

import android.content.Context

/**
 * The languages the app is offered in, and the one it shows now.
 */
class LanguageInteractor(private val context: Context) {

    val languages: List<Language> = listOf(
        Language("English", "English", "en"),
        Language("Spanish", "Español", "es"),
        Language("German", "Deutsch", "de"),
        Language("Russian", "Русский", "ru")
    )

    /**
     * The first locale of the current configuration; its code need not be one of languages.
     */
    val languageCode: String
        get() = context.resources.configuration.locales[0].language
}
