package io.soldemex.cryptotradingacademy.feature.trading.order.details

import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdOrder

/**
 * An active order is the CFD order passed under EXTRA_CFD_ORDER.
 */
typealias ActiveOrder = CfdOrder
