/*
 * Backs the miner-fix screen. It reads the required miner from saved state, throwing if it is
 * absent. At construction it builds a MinerFixInfo from the miner's name and a pluralized repair
 * message, then publishes it through fixInfo. The state, event and request holders are exposed
 * directly.
 */
package io.soldemex.cryptotradingacademy.feature.mining.fix

import academy.gocrypto.trading.R
import analytics.AnalyticsInteractor
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import base.BaseViewModel
import base.SingleLiveEvent
import base.ViewModelBinder
import dialogs.MinerFixInfo
import model.UserMiner
import remote.RemoteRepository
import resources.ResourcesProvider

class MinerFixViewModel(
    savedStateHandle: SavedStateHandle,
    resourcesProvider: ResourcesProvider,
    private val remoteRepository: RemoteRepository,
    private val analyticsInteractor: AnalyticsInteractor
) : BaseViewModel() {

    val miner = savedStateHandle.get<UserMiner>("EXTRA_USER_MINER")!!

    private val _fixState = MutableLiveData<Any>()
    private val _fixEvents = SingleLiveEvent<Any>()
    private val _fixRequests = SingleLiveEvent<Any>()

    val fixAction = ViewModelBinder(this)

    private var pendingCount = 0

    /**
     * Assigned once in init; it changes only if a caller sets a new value.
     */
    val fixInfo: MutableLiveData<MinerFixInfo>

    val fixState = _fixState
    val fixEvents = _fixEvents
    val fixRequests = _fixRequests

    init {
        // repairCount both selects the plural form and fills the message as text, e.g. 1 picks the
        // singular form and 3 picks the plural form with "3".
        val message = resourcesProvider.resources.getQuantityString(
            R.plurals.mining_miner_fix_message,
            miner.breakdown.repairCount,
            miner.breakdown.repairCount.toString()
        )
        val data = MinerFixInfo(miner.name, message)

        fixInfo = MutableLiveData(data)
    }
}
