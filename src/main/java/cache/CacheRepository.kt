package cache

import cache.Cache
import io.reactivex.rxjava3.disposables.CompositeDisposable
import remote.RemoteRepository

/**
 * The home screen's header, kept for the screens; the loads the screens start live in disposables.
 */
class CacheRepository(remoteRepository: RemoteRepository) {
    val disposables = CompositeDisposable()
    /**
     * autoLoad is on, so the first subscriber starts the header fetch.
     */
    val headerRequest = Cache { remoteRepository.homeHeader() }
}
