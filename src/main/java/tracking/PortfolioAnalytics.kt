package tracking

/**
 * Analytics of another user's portfolio screen; it sends nothing yet.
 */
class PortfolioAnalytics
