/*
 * Realm-stored shop product keyed by a string id, with optional nested product data and a bought
 * flag.
 */
package io.soldemex.cryptotradingacademy.feature.local.models

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

open class ShopProductEntity : RealmObject {
    @PrimaryKey
    var id: String = ""

    var productData: ShopProductDataEntity? = null

    var isAlreadyBought: Boolean = false
}
