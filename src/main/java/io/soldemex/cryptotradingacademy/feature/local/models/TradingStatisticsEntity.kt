package io.soldemex.cryptotradingacademy.feature.local.models

import io.realm.kotlin.types.RealmObject

/**
 * The trading statistics shown with the performance graph; amounts are kept as strings.
 */
class TradingStatisticsEntity : RealmObject {
    /**
     * Amounts start as "0" so unset statistics still parse; day counts start at zero.
     */
    var totalPnlAsString: String = "0"
    var winningDays: Long = 0
    var losingDays: Long = 0
    var percentProfitableAsString: String = "0"
}
