package shopui

/**
 * The shop list's rows: the balance, a category's title, and the placeholder for no skins.
 */
data class BalanceHeaderItem(val text: String)

data class CategoryHeaderItem(val title: String)

/**
 * It has no fields, and as a plain class it compares by identity, so list diffing must compare it
 * by type.
 */
class EmptySkinsItem
