package dealadapters

import androidx.lifecycle.MutableLiveData
import formatting.AmountFormatter
import formatting.formatUsd
import interactors.CfdSymbolInformationInteractor.CfdSymbolInformation
import io.soldemex.cryptotradingacademy.feature.tourney.fragments.order.create.TournamentDealViewModel
import java.math.BigDecimal

/**
 * Combines three latest values (a balance, a second value, the loading flag) into a Triple.
 */
class BalanceCombiner private constructor() : (Any, Any, Any) -> Any {
    /**
     * Packs the values unchanged; COMBINED unpacks the Triple in the same order.
     */
    override fun invoke(balance: Any, second: Any, loading: Any): Any = Triple(balance, second, loading)

    companion object {
        // JvmField makes INSTANCE a plain static field for Java callers.
        @JvmField
        val INSTANCE = BalanceCombiner()
    }
}

/**
 * COMBINED needs BalanceCombiner's Triple with a BigDecimal balance; only a loading value of true
 * hides the balance.
 */
object DealTransforms {
    /**
     * The combined balance as text, or "" while loading.
     */
    val COMBINED: (Any?) -> Any? = { value ->
        val (balance, _, loading) = value as Triple<*, *, *>
        if (loading == true) "" else formatUsd(balance as BigDecimal, false)
    }

    val BALANCE: (CharSequence) -> String = { it.toString() }
}

/**
 * The deal dialog's actions: 0 and 1 set the target LiveData (a value, an error), 2 takes the
 * symbols' prices (a zero price falls back to the last price of the previous update), 3 sets
 * the most lots.
 */
class DealAction(private val target: Any, private val id: Int) : (Any?) -> Any? {

    /**
     * Kept per instance across calls.
     */
    private var lastPrice: String? = null

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        when (id) {
            0, 1 -> (target as MutableLiveData<Any?>).value = value
            2 -> {
                val viewModel = target as TournamentDealViewModel
                // An update without the dialog's symbol is skipped and leaves lastPrice as it was.
                val symbol = (value as Map<*, *>)[viewModel.symbolCode] as? CfdSymbolInformation ?: return null
                viewModel.priceLiveData.value =
                    if (symbol.price.toDouble() == 0.0) lastPrice?.toBigDecimal() else symbol.price
                lastPrice = symbol.lastPrice
            }
            3 -> (target as TournamentDealViewModel).maxLotLiveData.value = value as Long
        }
        return null
    }
}

/**
 * The deal dialog's callbacks: 3 and 5 show an error's message, 4 recomputes the amounts,
 * 6 passes a balance text that is not empty, 7 gives the lots' total amount for a lot size,
 * 8 gives a price as text (none while there is no price).
 */
class DealCallback(private val viewModel: TournamentDealViewModel, private val id: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (id) {
        3, 5 -> viewModel.errorEvents.setValue((value as Throwable).message)
        4 -> TournamentDealViewModel.updateAmounts(viewModel)
        6 -> (value as CharSequence).isNotEmpty()
        // Example: lot size 0.5 times 4 lots gives 2.0; no lot count counts as 0.
        7 -> AmountFormatter.format((value as BigDecimal) * BigDecimal(viewModel.lotCountLiveData.value ?: 0L), false)
        8 -> (value as BigDecimal?)?.let { AmountFormatter.format(it, false) }
        else -> throw IllegalArgumentException("Unknown callback $id")
    }
}
