package events

/**
 * Where the main screen is asked to go.
 */
enum class MainScreenEvent { OPEN_REWARDS, OPEN_STORE }
