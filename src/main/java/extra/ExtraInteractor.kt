package extra

/**
 * The market tab's optional extras; the tab uses none of its members.
 */
class ExtraInteractor
