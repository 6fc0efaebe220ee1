package io.soldemex.cryptotradingacademy.feature.local.models

import io.realm.kotlin.types.RealmObject

/**
 * What a shop product is: its name, picture and price (kept as a string).
 */
class ShopProductDataEntity : RealmObject {
    var name: String = ""
    var imageUrl: String = ""
    /**
     * Starts as "0" so an unset price still parses as a number.
     */
    var priceAsString: String = "0"
}
