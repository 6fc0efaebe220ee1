package home

import cache.Cache
import io.reactivex.rxjava3.disposables.CompositeDisposable
import remote.RemoteRepository

/**
 * The home screen's header, fetched when the cache is connected; the work lives in disposables.
 */
class HomeCacheRepository(remoteRepository: RemoteRepository) {
    /**
     * Because autoLoad is false, nothing is fetched at construction; the header is fetched once
     * the cache is connected.
     */
    val cache = Cache(autoLoad = false) { remoteRepository.homeHeader() }
    val disposables = CompositeDisposable()
}
