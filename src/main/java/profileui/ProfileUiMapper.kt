package profileui

/**
 * Maps profiles for the tournament profile screen.
 */
class ProfileUiMapper
