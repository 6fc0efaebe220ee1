package balancemodels

import formatting.formatUsd
import io.soldemex.cryptotradingacademy.feature.cfd.models.TradeBalance
import profileitems.ProfileBalanceItem
import profilemodels.ProfileModelsFactory

/**
 * The profile's balance row: the total and what is free.
 */
fun ProfileModelsFactory.createBalance(balance: TradeBalance) =
    ProfileBalanceItem(formatUsd(balance.balanceTotal, false), formatUsd(balance.balanceAvailable, false))
