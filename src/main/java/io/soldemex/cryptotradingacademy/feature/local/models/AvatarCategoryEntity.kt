/*
 * Realm model for an avatar category, keyed by its string id and holding a name.
 */
package io.soldemex.cryptotradingacademy.feature.local.models

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

open class AvatarCategoryEntity : RealmObject {
    @PrimaryKey
    var id: String = ""
    var name: String = ""
}
