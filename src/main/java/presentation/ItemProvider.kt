package presentation

/**
 * Provides the rows of a trading list.
 */
interface ItemProvider

/**
 * The item provider of the CFD orders and positions tabs.
 */
class CfdItemProvider : ItemProvider
