package io.soldemex.cryptotradingacademy.feature.local.models

import io.realm.kotlin.types.RealmObject

/**
 * A profile's avatar as stored in Realm.
 */
class AvatarEntity : RealmObject {
    /**
     * Realm creates entities with no arguments, so every field needs a default.
     */
    var id: String = ""
    var url: String = ""
    var isPremium: Boolean = false
}
