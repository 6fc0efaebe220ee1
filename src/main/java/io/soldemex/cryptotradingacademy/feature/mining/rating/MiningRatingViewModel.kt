/*
 * Holds the rating screen's state: a rating list and a loaded flag as private LiveData, plus a
 * public mutable RatingState that starts from an empty list and two zeros.
 */
package io.soldemex.cryptotradingacademy.feature.mining.rating

import androidx.lifecycle.MutableLiveData
import base.BaseViewModel
import base.ViewModelBinder
import remote.RemoteRepository
import state.RatingState
import tracking.AnalyticsRating

class MiningRatingViewModel(
	private val remoteRepository: RemoteRepository,
	private val analytics: AnalyticsRating
) : BaseViewModel() {
	private var isLoading = false
	private val ratings = MutableLiveData<List<Any>>()
	private val isLoaded = MutableLiveData<Boolean>()
	var state: RatingState = RatingState(emptyList(), 0, 0)
	private val launchContext = ViewModelBinder(this)
}
