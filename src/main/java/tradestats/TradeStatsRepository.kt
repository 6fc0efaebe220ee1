package tradestats

/**
 * The user's trade statistics for the profile screen.
 */
class TradeStatsRepository
