package interactors

import io.reactivex.rxjava3.core.Single

/**
 * A fetch from the backend, run anew by each subscription to fetch().
 */
class FetchSource<T : Any>(private val request: () -> Single<T>) {
    /**
     * Nothing is sent until a subscription, and each subscription calls request anew.
     */
    fun fetch(): Single<T> = Single.defer(request)
}
