package operators

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate

/**
 * A function handed to streams by the numbered adapters: called as a callback (invoke or accept,
 * the result dropped), as map's function (apply) or as filter's predicate (test, true when fn
 * gives true).
 */
abstract class AdapterFunction(private val fn: (Any?) -> Any?) :
    (Any?) -> Unit, Function<Any, Any>, Predicate<Any>, Consumer<Any> {
    /**
     * Throws when fn returns null, since RxJava streams do not accept null values.
     */
    override fun apply(value: Any): Any = fn(value)!!

    /**
     * Only a Boolean true passes the filter; null or any other value fails it.
     */
    override fun test(value: Any): Boolean = fn(value) == true

    override fun accept(value: Any) {
        fn(value)
    }

    override fun invoke(value: Any?) {
        fn(value)
    }
}
