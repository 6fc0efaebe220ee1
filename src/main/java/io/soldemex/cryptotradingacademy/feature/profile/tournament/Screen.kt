package io.soldemex.cryptotradingacademy.feature.profile.tournament

/**
 * What the tournament profile screen shows: progress, or the loaded content.
 */
sealed class Screen {
    sealed class Show : Screen() {
        object Progress : Show()
        /**
         * data is untyped, so the screen has to cast it to what it shows.
         */
        data class Content(val data: Any) : Show()
    }
}
