package subjects

/**
 * A ValueSubject that always has a state: it starts from the given one.
 */
class StateSubject<T : Any> private constructor(initial: T) : ValueSubject<T>(initial) {

    companion object {
        fun <T : Any> createDefault(value: T) = StateSubject(value)
    }
}
