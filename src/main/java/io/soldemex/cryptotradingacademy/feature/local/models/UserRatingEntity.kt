/*
 * Realm-stored record holding an integer rating under a unique integer key.
 */
package io.soldemex.cryptotradingacademy.feature.local.models

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

class UserRatingEntity : RealmObject {
    @PrimaryKey
    var id: Int = 0
    var rating: Int = 0
}
