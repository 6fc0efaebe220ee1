/*
 * Persists, through Realm, a list of ShopProductEntity objects under one string primary key.
 */
package io.soldemex.cryptotradingacademy.feature.local.models

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey


public class ShopProductsEntity() : RealmObject {

    @PrimaryKey
    public var id: String = ""

    public var items: RealmList<ShopProductEntity> = realmListOf()

    /**
     * Runs the no-argument constructor first, then replaces both defaults.
     */
    public constructor(id: String, items: RealmList<ShopProductEntity>) : this() {
        this.id = id
        this.items = items
    }
}
