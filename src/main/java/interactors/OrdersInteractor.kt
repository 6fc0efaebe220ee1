package interactors

/**
 * The order screens' handle on orders; they read the order they were opened with.
 */
class OrdersInteractor
