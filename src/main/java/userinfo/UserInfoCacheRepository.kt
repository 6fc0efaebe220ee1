package userinfo

import cache.Cache
import interactors.CfdTradeBalanceInteractor
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import model.UserInfo
import remote.RemoteRepository

/**
 * The signed-in user's info, rank and avatar, kept for the screens, and the balance next to them.
 * The screens' refreshes live in disposables.
 */
class UserInfoCacheRepository(
    remoteRepository: RemoteRepository,
    cfdTradeBalanceInteractor: CfdTradeBalanceInteractor
) {
    val disposables = CompositeDisposable()

    val userInfoCache = Cache { remoteRepository.user() }
    /**
     * The same object as userInfoCache, under a second name.
     */
    val userInfoRequest: Cache<UserInfo> get() = userInfoCache
    val extraInfoCache = Cache { remoteRepository.userRank() }
    val avatarRequest = Cache { remoteRepository.userAvatar() }

    /**
     * Only wraps the balance stream. Nothing is cached here.
     */
    inner class BalanceCache(val updates: Observable<java.math.BigDecimal>)

    /**
     * hide() stops subscribers from pushing values into the interactor's subject.
     */
    val balanceCache = BalanceCache(cfdTradeBalanceInteractor.balanceSubject.hide())

    fun observeUserInfo(): Observable<UserInfo> = userInfoCache.observable

    fun userInfo(): Observable<UserInfo> = observeUserInfo()

    /**
     * The user's info once: the kept one, or the first fetched.
     */
    fun getUserInfo(): Single<UserInfo> = observeUserInfo().firstOrError()

    fun loadUserInfo() {
        // Each call adds another refresh. clear() ends them all.
        disposables.add(userInfoCache.refresh())
    }

    /**
     * Stops the refreshes and forgets what is kept.
     */
    fun clear() {
        // CompositeDisposable.clear(), unlike dispose(), leaves it usable for later refreshes.
        disposables.clear()
        userInfoCache.clear()
        extraInfoCache.clear()
        avatarRequest.clear()
    }

    /**
     * Like cancel, this stops refreshes but keeps the cached values.
     */
    fun dispose() = disposables.clear()

    fun cancel() = disposables.clear()
}
