/*
 * Loads one user's likes and turns them into screen models through a LiveData map. The user id
 * must be in saved state under the extra key, or the non-null assertion throws at construction.
 * The fetch runs in viewModelScope with contentHolder passed as context, and loading stays true
 * until it completes.
 */
package io.soldemex.cryptotradingacademy.feature.likes

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import remote.RemoteRepository
import base.BaseViewModel
import base.ViewModelBinder
import analytics.AnalyticsInteractor

class LikesViewModel(
    savedStateHandle: SavedStateHandle,
    private val remoteRepository: RemoteRepository,
    analyticsInteractor: AnalyticsInteractor
) : BaseViewModel() {

    var isLoaded = false

    private val userId: String = savedStateHandle.get<String>("EXTRA_USER_ID")!!

    private val likesLiveData = MutableLiveData<LikesContent>()

    private val loadingLiveData = MutableLiveData<Boolean>(true)

    val contentHolder = ViewModelBinder(this)

    val loading = loadingLiveData

    /**
     * createScreenModels recomputes the models each time likesLiveData gets a new value.
     */
    val screenModelsLiveData = likesLiveData.map(::createScreenModels)

    init {
        // The user's likes are fetched as the screen opens; loading ends when they have come.
        viewModelScope.launch(contentHolder) {
            likesLiveData.value = LikesContent(remoteRepository.fetchLikes(userId))
            // isLoaded is set only after a successful fetch. If fetchLikes throws, neither this
            // flag nor loading is changed here.
            isLoaded = true
            loadingLiveData.value = false
        }
    }
}
