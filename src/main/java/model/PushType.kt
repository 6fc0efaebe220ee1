package model

/**
 * The kinds of push notification; a push's message names its kind.
 */
enum class PushType { LOCAL, MINING, SYMBOL, LINK }
