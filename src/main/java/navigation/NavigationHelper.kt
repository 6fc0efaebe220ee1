package navigation

/**
 * The main screen's handle on navigation.
 */
class NavigationHelper
