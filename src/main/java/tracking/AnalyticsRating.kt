package tracking

/**
 * Analytics of the mining rating screen; it sends nothing yet.
 */
class AnalyticsRating
