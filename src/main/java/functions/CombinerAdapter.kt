package functions

/**
 * A combiner that hands the three latest values to combiner; the id names the call site.
 */
class CombinerAdapter(private val combiner: (Any, Any, Any) -> Any, val id: Int) : (Any, Any, Any) -> Any {
    /**
     * Passes the three values on in the same order and returns combiner's result unchanged.
     */
    override fun invoke(first: Any, second: Any, third: Any): Any = combiner(first, second, third)
}
