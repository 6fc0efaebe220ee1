/*
 * An enum of main pages whose single value is MARKET.
 */
package model

enum class MainPage { MARKET }
