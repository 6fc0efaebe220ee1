package session

/**
 * The user's session as the market list sees it; the list uses nothing of it yet.
 */
class SessionInteractor
