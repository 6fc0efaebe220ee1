package interstitial

/**
 * The app's full-screen ads. The ad service is outside the app; nothing is shown here, as for a
 * user who has not paid to remove ads but gets no ad served.
 */
class InterstitialInteractor
