package model

/**
 * The local reminders the app schedules itself.
 */
enum class LocalPushType { HAPPINESS_5, HAPPINESS_10, HAPPINESS_20 }
