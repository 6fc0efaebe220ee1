package models

/**
 * The direction of a deal the deal dialog opens with.
 */
enum class TradeDirection { BUY, SELL }
