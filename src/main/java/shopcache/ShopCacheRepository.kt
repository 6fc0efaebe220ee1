package shopcache

import cache.Cache
import io.reactivex.rxjava3.disposables.CompositeDisposable
import remote.RemoteRepository

/**
 * The shop's content, kept for the screens; the refreshes the screens start live in disposables.
 */
class ShopCacheRepository(remoteRepository: RemoteRepository) {
    /**
     * Disposing this ends every refresh added to it at once.
     */
    val disposables = CompositeDisposable()
    val cache = Cache { remoteRepository.shopContent() }
}
