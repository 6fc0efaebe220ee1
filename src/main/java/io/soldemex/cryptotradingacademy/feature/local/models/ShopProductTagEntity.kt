/*
 * Realm-stored shop product tag keyed by a string id, holding a name and an image URL string.
 */
package io.soldemex.cryptotradingacademy.feature.local.models

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

open class ShopProductTagEntity : RealmObject {
    @PrimaryKey
    var id: String = ""

    var name: String = ""

    var imageUrl: String = ""
}
