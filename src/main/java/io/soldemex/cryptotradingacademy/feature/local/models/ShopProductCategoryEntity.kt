/*
 * Realm-stored shop product category, identified by id and holding a name and image URL.
 */
package io.soldemex.cryptotradingacademy.feature.local.models

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

class ShopProductCategoryEntity : RealmObject {

    /**
     * Id must be unique among stored categories, since Realm treats it as the primary key.
     */
    @PrimaryKey
    var id: String = ""

    var name: String = ""

    var imageUrl: String = ""
}
