package io.soldemex.cryptotradingacademy.feature.local.models

import io.realm.kotlin.types.RealmObject

/**
 * One point of a performance chart: its time (ms) and its value, kept as a string like the
 * account's amounts.
 */
class ChartItemEntity : RealmObject {
    var time: Long = 0
    /**
     * Starts as "0" so a point that was never set still parses as a number.
     */
    var valueAsString: String = "0"
}
