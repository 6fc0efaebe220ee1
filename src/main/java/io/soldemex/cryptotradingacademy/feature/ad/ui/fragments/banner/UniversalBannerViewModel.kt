/*
 * Builds the banner ad description from saved-state arguments and exposes it as LiveData,
 * alongside a one-shot event holder.
 */
package io.soldemex.cryptotradingacademy.feature.ad.ui.fragments.banner

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import banner.BannerAdInteractor
import banner.BannerPlacement
import base.BaseViewModel
import base.SingleLiveEvent
import banner.BannerAd

class UniversalBannerViewModel(
    savedStateHandle: SavedStateHandle,
    private val bannerAdInteractor: BannerAdInteractor
) : BaseViewModel() {

    /**
     * The placement argument is required, and !! throws if it is missing. A missing size flag
     * defaults to large.
     */
    private val bannerAd: BannerAd =
        BannerAd(
            savedStateHandle.get<BannerPlacement>(ARG_BANNER_PLACEMENT)!!,
            savedStateHandle.get<Boolean?>(ARG_IS_LARGE) ?: true,
        )

    val bannerLiveData = MutableLiveData(bannerAd)
    private val _bannerEvent = SingleLiveEvent<Any>()

    val bannerEvent = _bannerEvent
}

/**
 * Keys under which the hosting screen must put these arguments into saved state.
 */
const val ARG_BANNER_PLACEMENT = "ARG_BANNER_PLACEMENT"
const val ARG_IS_LARGE = "ARG_IS_LARGE"
