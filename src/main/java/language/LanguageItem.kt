package language

/**
 * A language as the language lists show it; isSelected marks the app's current language.
 */
data class LanguageItem(val name: String, val nativeName: String, val isSelected: Boolean, val code: String)
