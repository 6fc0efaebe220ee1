package io.soldemex.cryptotradingacademy.feature.home

/**
 * The home screen's header.
 */
data class Header(val title: String, val description: String)
