package models

/**
 * The direction a new deal is opened in.
 */
enum class OrderDirection { BUY, SELL }
