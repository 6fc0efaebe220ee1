package rxadapters

import io.soldemex.cryptotradingacademy.feature.tourney.fragments.market.TourneyMarketViewModel
import io.soldemex.cryptotradingacademy.feature.trading.fragments.market.TickerInfoState
import operators.AdapterFunction

/**
 * Hands a stream's values (or its error) to fn, or applies fn in an operator; the id names the
 * call site.
 */
class RxFunctionAdapter(val id: Int, fn: (Any?) -> Any?) : AdapterFunction(fn)

/**
 * A reference to the receiver's one-list-argument method called name (receiver::name).
 */
@Suppress("UNUSED_PARAMETER")
class SymbolsInfoReceivedReference(
    arity: Int,
    private val receiver: Any,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : (Any?) -> Any? {
    /**
     * Looked up once, by name and a single List parameter. Construction throws
     * NoSuchMethodException when owner has no such public method.
     */
    private val method = owner.getMethod(name, List::class.java)

    /**
     * value is passed as the list, and the method's result is returned.
     */
    override fun invoke(value: Any?): Any? = method.invoke(receiver, value)
}

/**
 * The market tab's handlers: 0 a watch list error, 1 new tickers (the rows are rebuilt with
 * them), 2 a tickers error. Errors go to the ViewModel's errorEvent.
 */
class MarketCallback(private val viewModel: TourneyMarketViewModel, private val id: Int) : (Any?) -> Any? {
    /**
     * Every id other than 1 casts value to Throwable, so ids 0 and 2 must only receive errors.
     */
    override fun invoke(value: Any?): Any? = when (id) {
        // Uses the subject's latest list, not value. Nothing happens while the subject is empty.
        1 -> viewModel.watchInteractor.symbolsSubject.value?.let(viewModel::onSymbolsInfoReceived)
        else -> viewModel.errorEvent.postValue(value as Throwable)
    }
}

/**
 * Keeps the tickers that name a symbol.
 */
class TickersTransform private constructor() : (Any?) -> Any? {
    /**
     * Non-ticker elements are dropped rather than failing. value itself must be a List.
     */
    override fun invoke(value: Any?): Any? =
        (value as List<*>).filterIsInstance<TickerInfoState>().filter { it.symbolCode.isNotEmpty() }

    companion object {
        @JvmField
        val INSTANCE = TickersTransform()
    }
}

/**
 * Passes a list of tickers on only when it holds any.
 */
class TickersCheck private constructor() : (Any?) -> Any? {
    /**
     * Returns a Boolean, for use as a filter predicate.
     */
    override fun invoke(value: Any?): Any? = (value as List<*>).isNotEmpty()

    companion object {
        @JvmField
        val INSTANCE = TickersCheck()
    }
}
