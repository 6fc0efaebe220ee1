package banner

/**
 * Where a banner is shown.
 */
enum class BannerPlacement { HOME, TRADING, MINING }

/**
 * The banner ad service. Ads are an outside service, not rebuilt here: the app runs as an unpaid
 * user's app with no ad loaded.
 */
class BannerAdInteractor
