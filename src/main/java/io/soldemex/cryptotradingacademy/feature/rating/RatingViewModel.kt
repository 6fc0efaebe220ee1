/*
 * Loads pages of a leaderboard whose type comes from saved state and turns them into list items.
 * Construction requests offset 0. loadRating raises loading and launches loadRatingData through
 * binder; doDataLoaded then keeps the page in ratingList and posts a header followed by one item
 * per entry on data. Each page replaces the previous ratingList rather than extending it.
 */
package io.soldemex.cryptotradingacademy.feature.rating

import academy.gocrypto.trading.R
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ratingui.RatingCalculator
import ratingdata.RatingList
import remote.RemoteRepository
import model.RatingType
import kotlinx.coroutines.launch
import base.SingleLiveEvent
import base.ViewModelBinder
import analytics.AnalyticsInteractor
import ratingitems.RatingHeaderItem

class RatingViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val remoteRepository: RemoteRepository,
    private val analyticsInteractor: AnalyticsInteractor,
    private val ratingCalculator: RatingCalculator
) : ViewModel() {

    private val items = MutableLiveData<Any>()
    private val loading = MutableLiveData<Boolean>()
    private val errorEvent = SingleLiveEvent<Any>()
    private var isEndReached = false
    private val binder = ViewModelBinder(this)
    private var ratingList = RatingList()
    private val dataEvent = SingleLiveEvent<Any>()

    val data = dataEvent
    val error = errorEvent

    init {
        loadRating(offset = 0)
    }

    /**
     * The type is read from saved state on every call and throws if the argument is missing.
     */
    private fun ratingType(): RatingType = savedStateHandle.get<RatingType>("RATING_TYPE")!!

    private fun doDataLoaded(list: RatingList) {
        ratingList = list

        dataEvent.postValue(
            if (list.entries.isEmpty()) {
                // An empty page posts an empty list with no header.
                emptyList<Any>()
            } else {
                ArrayList<Any>().apply {
                    // header title depends on the rating type
                    add(
                        RatingHeaderItem(
                            when (ratingType()) {
                                RatingType.MINERS -> R.string.rating_miners_incomePerHour
                                RatingType.LIKES -> R.string.rating_likes_likes
                                else -> R.string.tournament_rating_balance
                            }
                        )
                    )
                    // Only the final entry is flagged: with 20 entries, only index 19 passes true.
                    ratingList.entries.forEachIndexed { index, entry ->
                        add(ratingCalculator.createItem(entry, index == ratingList.entries.lastIndex))
                    }
                }
            }
        )
    }

    fun loadRating(offset: Int) {
        loading.value = true

        viewModelScope.launch(binder) {
            doDataLoaded(loadRatingData(this@RatingViewModel, offset))
        }
    }

    companion object {
        /**
         * Pages hold 20 entries. loadRatingData sends the lowercased enum name as the type, so
         * MINERS is requested as "miners", and offset 20 asks for the second page.
         */
        private const val PAGE_SIZE = 20

        /**
         * Fetches a page of the rating of the screen's type, from offset on.
         */
        suspend fun loadRatingData(model: RatingViewModel, offset: Int) = RatingList(
            model.remoteRepository.fetchRating(model.ratingType().name.lowercase(), offset, PAGE_SIZE)
        )
    }
}
