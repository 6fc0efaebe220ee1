/*
 * Realm record holding a count under an integer primary key; both default to zero.
 */
package io.soldemex.cryptotradingacademy.feature.local.models

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

public class TournamentWinsEntity : RealmObject {

    @PrimaryKey
    public var id: Int = 0

    public var count: Int = 0
}
