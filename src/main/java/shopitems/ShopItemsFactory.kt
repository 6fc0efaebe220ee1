package shopitems

import model.CollectionItem
import shopmodel.ShopTileNew
import shopmodel.ShopSkin
import shopui.CategoryHeaderItem

/**
 * Makes the rows of the shop and the collection: each category's title, then a tile for each of
 * its skins or owned addons.
 */
class ShopItemsFactory {
    /**
     * The order follows the map's iteration, and an empty category still gets its header. For
     * example, {A: [s1, s2]} gives [header A, tile, tile].
     */
    fun createItems(map: Map<String, List<Any>>): List<Any> = map.flatMap { (category, values) ->
        listOf(CategoryHeaderItem(category)) + values.map { tile(it) }
    }

    /**
     * Collection items get a null price, so no price is shown. Any other type throws.
     */
    private fun tile(value: Any) = when (value) {
        is ShopSkin -> ShopTileNew(value.id, value.name, value.imageUrl, value.price)
        is CollectionItem -> ShopTileNew(value.addon.id, value.addon.name, value.addon.imageUrl, null)
        else -> throw IllegalArgumentException("No tile for $value")
    }
}
