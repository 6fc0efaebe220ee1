/*
 * Backs the miner-collect screen. It reads the required miner from saved state, which throws if it
 * is absent, and exposes state and event holders plus the miner's name. collectMiner sends the
 * miner id and the force flag to the remote repository, then logs analytics.
 */
package io.soldemex.cryptotradingacademy.feature.mining.collect

import analytics.AnalyticsInteractor
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import base.BaseViewModel
import base.SingleLiveEvent
import base.ViewModelBinder
import model.MinerCollectResult
import model.UserMiner
import remote.RemoteRepository

class MinerCollectViewModel(
    savedStateHandle: SavedStateHandle,
    private val remoteRepository: RemoteRepository,
    private val analyticsInteractor: AnalyticsInteractor
) : BaseViewModel() {

    val miner = savedStateHandle.get<UserMiner>("EXTRA_USER_MINER")!!

    private val _collectState = MutableLiveData<Any>()
    val collectState = _collectState

    private val _collectEvents = SingleLiveEvent<Any>()
    val collectEvents = _collectEvents

    val collectRequests = ViewModelBinder(this)

    /**
     * Follows the saved-state entry, so the name updates if that entry changes.
     */
    val minerName: LiveData<String> = savedStateHandle.getLiveData<UserMiner>("EXTRA_USER_MINER").map { it.name }

    /**
     * Analytics is logged only after the remote call returns; if the call throws, nothing is
     * logged and the exception reaches the caller.
     */
    suspend fun collectMiner(force: Boolean): MinerCollectResult {
        remoteRepository.collectMiner(miner.id, force).also {
            analyticsInteractor.logEvent("minerDidCollect", null)

            return it
        }
    }

}
