package ads

/**
 * The ad service is outside the app and shows nothing here; the app answers as it does for a user
 * who has not paid to remove ads.
 */
class AppAdsInteractorImpl : AppAdsInteractor {
    /**
     * Always true: every user is treated as not having paid to remove ads.
     */
    fun canShowAds(): Boolean = true
}
