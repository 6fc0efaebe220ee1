/*
 * Stores one performance graph in Realm: balance and deal chart points as separate lists, plus
 * optional trading statistics.
 */
package io.soldemex.cryptotradingacademy.feature.local.models

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

class PerformanceGraphEntity : RealmObject {
    /**
     * Defaults to 0, so objects saved without setting it share one key.
     */
    @PrimaryKey
    var id: Int = 0
    var balanceChartItems: RealmList<ChartItemEntity> = realmListOf()
    var statisticalData: TradingStatisticsEntity? = null
    var dealsChartItems: RealmList<ChartItemEntity> = realmListOf()
}
