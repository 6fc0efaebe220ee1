package ads

/**
 * The app's ads.
 */
interface AppAdsInteractor
