package io.soldemex.cryptotradingacademy.feature.likes

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import ih.RemoteRepository
import nd.BaseViewModel
import nd.ViewModelBinder
import ue.AnalyticsInteractor
import w2.f_2

class LikesViewModel(
    savedStateHandle: SavedStateHandle,
    private val remoteRepository: RemoteRepository,
    analyticsInteractor: AnalyticsInteractor
) : BaseViewModel() {

    var isLoaded = false

    /**
     * Opening this screen without EXTRA_USER_ID throws NullPointerException here.
     */
    private val userId: String = savedStateHandle.b<String>("EXTRA_USER_ID")!!

    private val likesLiveData = MutableLiveData<LikesContent>()

    /**
     * Loading starts as true until content arrives.
     */
    private val loadingLiveData = MutableLiveData<Boolean>(true)

    val contentHolder = ViewModelBinder(this)

    val loading = loadingLiveData

    /**
     * Screen models are derived from likesLiveData through createScreenModels.
     */
    val screenModelsLiveData = f_2.N0(likesLiveData, ::createScreenModels)

}
