/*
 * Stores one account snapshot as a Realm object keyed by integer id, with amounts kept as text for
 * readers to parse.
 */
package io.soldemex.cryptotradingacademy.feature.local.models

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

open class AccountStateEntity : RealmObject {
    /**
     * Realm permits only one stored object per id value.
     */
    @PrimaryKey
    open var id: Int = 0


    /**
     * Nullable despite the "0" default, so readers must handle null.
     */
    open var availableBalanceBtcAsString: String? = "0"
    open var availableBalanceUsdAsString: String? = "0"
    open var tradeLimitMaximumAsString: String? = "0"
    open var availableTradeLimitAsString: String? = "0"
    open var accountPnLAsString: String? = "0"
    /**
     * Non-null, unlike the amount strings.
     */
    open var marginStatus: String = "0"
    open var usedLeverageAsString: String? = "0"
    open var accountCurrencyCode: String = "0"
    open var ordersCount: Int = 0
    open var lockedForOrdersUsdAsString: String? = "0"
    open var totalBalanceUsdAsString: String? = "0"
    open var lockedInPositionsUsdAsString: String? = "0"
    open var freeBalanceUsdAsString: String? = "0"

    open var dealsNumber: Int = 0
}
