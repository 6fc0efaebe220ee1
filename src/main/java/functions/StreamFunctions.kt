package functions

import io.reactivex.rxjava3.functions.BiPredicate
import io.reactivex.rxjava3.functions.Function

/**
 * Functions for stream operators: identity as a key selector, equality as a comparer.
 */
object StreamFunctions {
    val identity: Function<Any, Any> = Function { it }
    val equality: BiPredicate<Any, Any> = BiPredicate { a, b -> a == b }
}
