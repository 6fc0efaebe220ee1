/*
 * The side of an order; OrderData carries it when an order is placed.
 */
package models

enum class OrderSide { BUY, SELL }
