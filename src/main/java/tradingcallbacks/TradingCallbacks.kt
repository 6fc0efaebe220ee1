package tradingcallbacks

import androidx.lifecycle.MutableLiveData
import io.soldemex.cryptotradingacademy.feature.cfd.models.TradeBalance
import io.soldemex.cryptotradingacademy.feature.tourney.fragments.trading.TourneyTradingViewModel
import io.soldemex.cryptotradingacademy.feature.trading.fragments.market.TickerInfoState
import operators.AdapterFunction

/**
 * Hands a stream's values (or its error) to fn, or applies fn in an operator; the id names the
 * call site.
 */
class CallbackAdapter(val id: Int, fn: (Any?) -> Any?) : AdapterFunction(fn)

/**
 * Combines the balance, the elapsed time and the loading flag into a Triple, as the deal's does.
 */
typealias BalanceCombiner = dealadapters.BalanceCombiner

/**
 * COMBINED_RESULT_MAPPER needs a Triple. A third element that is not true counts as not loading.
 */
object StateMappers {
    /**
     * The ticker the source holds, or null while it holds something else.
     */
    val TICKER_SOURCE_MAPPER: (Any?) -> TickerInfoState? = { it as? TickerInfoState }

    /**
     * The combined balance, or Unit while loading.
     */
    val COMBINED_RESULT_MAPPER: (Any?) -> Any? = { value ->
        val (balance, _, loading) = value as Triple<*, *, *>
        if (loading == true) Unit else balance
    }
}

/**
 * 0 passes the value on unchanged; 1 and 2 post the value (or the error) to the target LiveData.
 */
class TargetCallback(private val target: Any, private val id: Int) : (Any?) -> Any? {
    /**
     * Ids 1 and 2 require target to be a MutableLiveData. Posting returns Unit.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? = if (id == 0) value else (target as MutableLiveData<Any?>).postValue(value)
}

/**
 * The trading tab's callbacks: 0 gives the tickers of the tab's symbol among those of a ticker
 * update, 1 posts the latest of them to tickerSource, 2 posts an error to errorEvent, 3 passes
 * only a balance.
 */
class ViewModelCallback(private val viewModel: TourneyTradingViewModel, private val id: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (id) {
        // Wraps the single ticker in a list, which comes out empty when the ticker is for another
        // symbol.
        0 -> listOf(value as TickerInfoState).filter { it.symbolCode == viewModel.symbolCode }
        // An empty list posts nothing.
        1 -> (value as List<*>).lastOrNull()?.let(viewModel.tickerSource::postValue)
        2 -> viewModel.errorEvent.postValue(value as Throwable)
        // A Boolean, for use as a filter that keeps only balances.
        3 -> value is TradeBalance
        else -> throw IllegalArgumentException("Unknown callback $id")
    }
}
