package combiners

import io.reactivex.rxjava3.functions.Function3

/**
 * An Rx combiner that hands the three latest values to combiner; the id names the call site.
 */
class CombineAdapter(private val combiner: (Any, Any, Any) -> Any, val id: Int) : Function3<Any, Any, Any, Any> {
    /**
     * Values reach combiner in the order Rx passes them.
     */
    override fun apply(first: Any, second: Any, third: Any): Any = combiner(first, second, third)
}
