package io.soldemex.cryptotradingacademy.feature.trading.symbol

/**
 * One-off events of the symbol details screen: to trade, to open the chart, to open the details.
 */
class TradeEvent

/**
 * The events carry no data; an instance only signals that the event happened.
 */
class ChartEvent

class DetailsEvent
