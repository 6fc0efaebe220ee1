package chart

import io.soldemex.cryptotradingacademy.feature.trading.pro.TradingChart

/**
 * The chart shown for a symbol: the pro chart or the plain one.
 */
class TradingChartInteractor {

    fun getProChart(symbolCode: String) = TradingChart(symbolCode, true)

    fun getChart(symbolCode: String) = TradingChart(symbolCode, false)

    fun proChartData(symbolCode: String) = getProChart(symbolCode)

    fun standardChartData(symbolCode: String) = getChart(symbolCode)

    /**
     * get gives the pro chart, as do getProChart and proChartData; the plain one comes from
     * getChart or standardChartData.
     */
    fun get(symbolCode: String) = getProChart(symbolCode)
}
