/*
 * Loads the user's miners into a map of display rows keyed by miner id and exposes the rows, the
 * loading flag and the empty and list visibility as LiveData. The init coroutine fetches the
 * miners, sets isLoaded, applies the state, publishes the summary and clears loading, in that
 * order, then runs the one-time income check. applyState rebuilds every row from the new state,
 * cancels any earlier update coroutine and starts a new one that keeps rows current from that
 * state.
 */
package io.soldemex.cryptotradingacademy.feature.mining.list

import analytics.AnalyticsInteractor
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import base.SingleLiveEvent
import base.ViewModelBinder
import config.AppConfigProvider
import providers.DispatchersProvider
import formatting.formatOutput
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import mapper.MinerRowMapper
import preferences.PreferencesContainer
import remote.RemoteRepository
import state.MinersState
import java.math.BigDecimal
import java.math.RoundingMode

class MyMinersViewModel(
	private val remoteRepository: RemoteRepository,
	private val dispatchersProvider: DispatchersProvider,
	private val rowMapper: MinerRowMapper,
	private val analyticsInteractor: AnalyticsInteractor,
	appConfigProvider: AppConfigProvider,
	private val preferencesContainer: PreferencesContainer
) : BaseViewModel() {
	/**
	 * Set to true just before summary is first published, so both visibility mappings already read
	 * it as true when they run.
	 */
	private var isLoaded = false
	private var updateJob: Job? = null
	private val miners = MutableLiveData<Map<String, Any>>()
	private val loading = MutableLiveData(true)
	private val summary = MutableLiveData<MinersState>()
	val showIncome = MutableLiveData(appConfigProvider.config.rewards.mining.formatOutput(false))
	private val events = SingleLiveEvent<Any>()
	val messages = SingleLiveEvent<Any>()
	private val incomeEvent = SingleLiveEvent<String>()
	private var state = MinersState(LinkedHashMap(), 0, 0)
	private val launchContext = ViewModelBinder(this)
	val isLoading: LiveData<Boolean> = loading
	/**
	 * With zero miners, empty visibility is true and list visibility is false; with one or more
	 * miners it is the reverse.
	 */
	val isEmptyVisible: LiveData<Boolean> = summary.map { isLoaded && it.miners.isEmpty() }
	val isListVisible: LiveData<Boolean> = summary.map { isLoaded && it.miners.isNotEmpty() }
	/**
	 * Rows keep the insertion order of the LinkedHashMap built in applyState.
	 */
	val minerRows: LiveData<List<Any>> = miners.map { it.values.toList() }
	val eventsLive: LiveData<Any> = events

	init {
		// The screen starts loading: the user's miners, then the income per minute (shown once)
		viewModelScope.launch(launchContext) {
			val fetched = remoteRepository.getUserMiners()
			isLoaded = true
			applyState(MinersState.of(fetched))
			summary.value = state
			loading.value = false
			fetchIncomePerMinute()
		}
	}

	// Shows the income per minute of the first plan of type 1 once, then remembers that it was shown
	private suspend fun fetchIncomePerMinute() {
		// Once the flag is stored, the plans are never requested again.
		if (preferencesContainer.preferences().incomePerMinuteShown) return
		val miner = remoteRepository.getMinerPlans().firstOrNull { it.type == 1 }
		if (miner != null) {
			// Divided to three decimals, rounded down: income 10 over duration 3 gives 3.333.
			val incomePerMinute = miner.income
				.divide(BigDecimal.valueOf(miner.duration), 3, RoundingMode.DOWN)
			incomeEvent.postValue(incomePerMinute.formatOutput(false))
		}
		// Set and saved even when no plan of type 1 exists, so the check is not retried.
		preferencesContainer.preferences().incomePerMinuteShown = true
		preferencesContainer.save()
	}

	private fun applyState(newState: MinersState) {
		state = newState
		val rows = LinkedHashMap<String, Any>()
		for ((_, miner) in state.miners) {
			rows[miner.id] = rowMapper.map(miner, 0)
		}
		// Cancelling the old coroutine stops it from writing rows of a replaced state over the new
		// ones.
		updateJob?.cancel()
		miners.value = rows
		updateJob?.cancel()
		updateJob = viewModelScope.launch(launchContext) {
			// Each refreshed miner's row is replaced in its place
			state.applyStateUpdates(rowMapper) { miners.value = miners.value.orEmpty() + (it.id to rowMapper.map(it, 0)) }
		}
	}

	/**
	 * Delegates to the row mapper in the view model scope and does not rebuild the rows here.
	 */
	fun refreshRange(range: Int) {
		viewModelScope.launch(launchContext) {
			rowMapper.refresh(range)
		}
	}
}
