/*
 * Decides when the low-balance dialog should offer a rewarded ad. It joins the live trade balance
 * with a countdown subject and a low-balance flag, and pushes true to adState once the flag is set
 * while the countdown reads zero. Stream errors go to errorState. Every countdown value also
 * refreshes adAvailable, and each balance update is cached in tradeBalance.
 */
package io.soldemex.cryptotradingacademy.common.ui.dialogs.lowbalance

import config.AppConfigProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import remote.RemoteRepository
import io.soldemex.cryptotradingacademy.feature.cfd.models.TradeBalance
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import interactors.CfdTradeBalanceInteractor
import base.BaseViewModel
import base.SingleLiveEvent
import rewarded.RewardedCoolDownInteractor
import providers.DispatchersProvider
import providers.RxSchedulersProvider

class LowBalanceViewModel(
    rxSchedulersProvider: RxSchedulersProvider,
    private val remoteRepository: RemoteRepository,
    private val rewardedCoolDownInteractor: RewardedCoolDownInteractor,
    private val cfdTradeBalanceInteractor: CfdTradeBalanceInteractor,
    private val dispatchersProvider: DispatchersProvider,
    private val appConfigProvider: AppConfigProvider
) : BaseViewModel() {

    /**
     * Last balance seen by the stream. It is written in doOnNext after observeOn, so the write
     * happens on the main scheduler.
     */
    private var tradeBalance: TradeBalance? = null
    private var job: Job? = null

    /**
     * Both subjects start with a value, so combineLatest waits only for the first balance emission
     * before it can combine. With the defaults false and 0 the result is false, which the filter
     * drops.
     */
    private val lowBalanceState = BehaviorSubject.createDefault(false)
    private val timeLeftState = BehaviorSubject.createDefault(0L)

    private val _loadingState = MutableLiveData<Any>()
    private val _loadingEvent = SingleLiveEvent<Any>()
    private val balanceState = MutableLiveData<Any>()
    private val cooldownEvent = SingleLiveEvent<Any>()
    private val adState = MutableLiveData<Any>()
    private val errorState = MutableLiveData<Any>()
    private val adAvailable = MutableStateFlow(false)

    val loadingData = _loadingState
    val loadingEventData = _loadingEvent
    val balanceData: LiveData<String> = balanceState.map { it.toString() }
    val cooldownEventData = cooldownEvent
    val adData = adState
    val errorData = errorState

    init {
        // The filter keeps only true, so distinctUntilChanged lets only the first value through.
        // adState therefore receives true at most once per subscription.
        disposables.add(
            Observable.combineLatest(
                cfdTradeBalanceInteractor.tradeBalanceRepository.observeTradeBalance()
                    .subscribeOn(rxSchedulersProvider.io)
                    .observeOn(rxSchedulersProvider.main)
                    .distinctUntilChanged()
                    .doOnNext { tradeBalance = it },
                timeLeftState.doOnNext(::updateRewardedAdAvailability),
                lowBalanceState
            ) { _, timeLeft, isLowBalance -> isLowBalance && timeLeft == 0L }
                .filter { it }
                .distinctUntilChanged()
                .subscribe(
                    { adState.value = it },
                    { errorState.value = it }
                )
        )
    }

    /**
     * Called for every countdown value, including the initial 0. So adAvailable is true from the
     * start until a nonzero count arrives.
     */
    private fun updateRewardedAdAvailability(count: Long) {
        adAvailable.value = count == 0L
    }
}
