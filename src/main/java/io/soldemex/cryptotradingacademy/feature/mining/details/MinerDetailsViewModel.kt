/*
 * Backs the miner-details screen. The miner from saved state seeds a LiveData, and construction
 * throws if that extra is absent. mappedState republishes the miner's name whenever that LiveData
 * changes. The remaining state, event and binder holders are private fields exposed through public
 * read aliases, and nothing in this class assigns them values.
 */
package io.soldemex.cryptotradingacademy.feature.mining.details

import analytics.AnalyticsInteractor
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import base.BaseViewModel
import base.SingleLiveEvent
import base.ViewModelBinder
import kotlinx.coroutines.Job
import model.UserMiner
import providers.DispatchersProvider
import remote.RemoteRepository
import resources.ResourcesProvider

class MinerDetailsViewModel(
    savedStateHandle: SavedStateHandle,
    private val remoteRepository: RemoteRepository,
    private val dispatchersProvider: DispatchersProvider,
    private val minerFormatter: ResourcesProvider,
    private val analyticsInteractor: AnalyticsInteractor
) : BaseViewModel() {

    /**
     * Copied once from saved state at construction; later saved-state changes do not reach this
     * LiveData.
     */
    private val minerState = MutableLiveData(savedStateHandle.get<UserMiner>("EXTRA_USER_MINER")!!)
    private val _details = MutableLiveData<Any>()
    private val _detailsEvents = SingleLiveEvent<Any>()
    private val _title = MutableLiveData<Any>()
    private val _rate = MutableLiveData<Any>()
    private val _power = MutableLiveData<Any>()
    private val _earnings = MutableLiveData<Any>()
    private val _actionEvents = SingleLiveEvent<Any>()

    val detailsRequests = ViewModelBinder(this)

    private var job: Job? = null

    /**
     * Emits the current miner's name each time minerState is set.
     */
    val mappedState = minerState.map { it.name }

    val detailsLive = _details
    val detailsEventsLive = _detailsEvents
    val titleLive = _title
    val rateLive = _rate
    val powerLive = _power
    val earningsLive = _earnings
    val actionEventsLive = _actionEvents
}
