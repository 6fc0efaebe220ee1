package language

/**
 * A language the app is offered in: its English name, its own name and its code.
 */
data class Language(val name: String, val nativeName: String, val code: String)
