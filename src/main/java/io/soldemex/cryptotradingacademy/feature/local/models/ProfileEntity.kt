/*
 * Realm-stored user profile keyed by an integer id, with optional email and avatar.
 */
package io.soldemex.cryptotradingacademy.feature.local.models

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

class ProfileEntity : RealmObject {
    /**
     * Realm requires this key to be unique; each new profile starts with 0.
     */
    @PrimaryKey
    var id : Int = 0
    var userId : String = ""
    var email : String? = null
    var username : String = ""
    var level : Int = 0
    var isAnonymous : Boolean = false
    var createDate : Long = 0
    var avatar : AvatarEntity? = null
    var likeCount: Int = 0
}
