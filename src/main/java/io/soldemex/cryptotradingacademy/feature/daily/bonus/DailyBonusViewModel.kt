/*
 * Holds the daily bonus screen's state in five LiveData pairs, where each public field is the same
 * object as its private backing field. Loading starts at construction: init launches a coroutine
 * in viewModelScope, with the ViewModelBinder added to its context, and passes this view model to
 * loadDailyBonus.
 */
package io.soldemex.cryptotradingacademy.feature.daily.bonus

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsInteractor
import base.BaseViewModel
import base.ViewModelBinder
import dailybonus.DailyBonusInteractor
import kotlinx.coroutines.launch
import remote.RemoteRepository

class DailyBonusViewModel(
    private val remoteRepository: RemoteRepository,
    val dailyBonusInteractor: DailyBonusInteractor,
    private val analyticsInteractor: AnalyticsInteractor
) : BaseViewModel() {

    private val coroutineHelper = ViewModelBinder(this)

    private val rewardLiveData = MutableLiveData<Any>()
    val rewardData = rewardLiveData
    private val claimLiveData = MutableLiveData<Any>()
    val claimData = claimLiveData
    private val stateLiveData = MutableLiveData<Any>()
    val stateData = stateLiveData
    private val messageLiveData = MutableLiveData<Any>()
    val messageData = messageLiveData
    private val errorLiveData = MutableLiveData<Any>()
    val errorData = errorLiveData

    init {
        viewModelScope.launch(context = coroutineHelper) {
            loadDailyBonus(viewModel = this@DailyBonusViewModel)
        }
    }
}
