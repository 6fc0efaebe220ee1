package he

/**
 * The app's ads.
 */
interface AppAdsInteractor
