package banner


/**
 * A banner to show: its placement and whether it is the large format.
 */
data class BannerAd(val placement: BannerPlacement, val isLarge: Boolean)
