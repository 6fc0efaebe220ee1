package profilecache

import cache.Cache
import io.reactivex.rxjava3.disposables.CompositeDisposable
import model.CollectionItem
import profilecontent.ProfileDetail
import remote.RemoteRepository

/**
 * The signed-in user's profile details, following count and collection, kept for the screens;
 * the refreshes the screens start live in disposables (also named subscriptions).
 */
class ProfileCacheRepository(remoteRepository: RemoteRepository) {
    val disposables = CompositeDisposable()
    /**
     * The same object as disposables, so clearing either cancels every refresh.
     */
    val subscriptions: CompositeDisposable get() = disposables

    val detailsCache = Cache { remoteRepository.profileDetails() }
    /**
     * Only the following count is kept from the summary.
     */
    val summaryCache = Cache { remoteRepository.profileSummary().map { it.following } }
    val cache = Cache { remoteRepository.ownCollection() }
}

/**
 * The profile's bio and its detail items.
 */
data class ProfileDetails(val bio: String, val items: List<ProfileDetail>)

/**
 * How many users follow the user and how many the user follows.
 */
data class ProfileSummary(val followers: Int, val following: Int)
