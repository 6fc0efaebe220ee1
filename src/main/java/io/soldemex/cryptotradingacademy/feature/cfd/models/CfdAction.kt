package io.soldemex.cryptotradingacademy.feature.cfd.models

/**
 * The side of a CFD deal: BID buys, ASK sells.
 */
enum class CfdAction { BID, ASK }
