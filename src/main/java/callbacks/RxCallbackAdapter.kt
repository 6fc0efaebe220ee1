package callbacks

import operators.AdapterFunction

/**
 * Hands a stream's values (or its error) to target; the id names the call site.
 */
class RxCallbackAdapter(val id: Int, target: (Any?) -> Any?) : AdapterFunction(target)
