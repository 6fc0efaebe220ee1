/*
 * Drives the auction screen. On creation it loads the rewarded cooldown on the io dispatcher and
 * watches the trade balance, posting each distinct balance to bidData. The balance, the cooldown
 * seconds and the rewarded-ad flag are joined, and once the ad is ready with no cooldown left, the
 * remaining time is posted and shown as text through priceOutput. Errors go to errorEvent. Results
 * use postValue because the stream is never moved to the main thread.
 */
package io.soldemex.cryptotradingacademy.feature.auction

import config.AppConfigProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import remote.RemoteRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import interactors.CfdTradeBalanceInteractor
import base.BaseViewModel
import base.SingleLiveEvent
import base.ViewModelBinder
import rewarded.RewardedCoolDownInteractor
import analytics.AnalyticsInteractor
import providers.DispatchersProvider
import providers.RxSchedulersProvider

class AuctionViewModel(
    rxSchedulersProvider: RxSchedulersProvider,
    private val remoteRepository: RemoteRepository,
    private val cfdTradeBalanceInteractor: CfdTradeBalanceInteractor,
    private val dispatchersProvider: DispatchersProvider,
    private val repository: RemoteRepository,
    private val analyticsInteractor: AnalyticsInteractor,
    private val rewardedCoolDownInteractor: RewardedCoolDownInteractor,
    private val appConfigProvider: AppConfigProvider

) : BaseViewModel() {

    private var countdownJob: Job? = null
    /**
     * Mirror of the latest cooldownSeconds value. It is set in doOnNext before combineLatest reads
     * that value.
     */
    private var remainingTime: Long = 0
    private var timerJob: Job? = null

    /**
     * Both subjects hold a default, so combineLatest can combine as soon as the balance stream
     * emits.
     */
    private val rewardedAdAvailable = BehaviorSubject.createDefault(false)
    private val cooldownSeconds = BehaviorSubject.createDefault(0L)

    private val _auctionState = MutableLiveData<Any>()
    val auctionData = _auctionState

    private val _timerState = MutableLiveData<Any?>()
    val timerData = _timerState

    private val _priceState = MutableLiveData<Any?>()
    val priceData = _priceState

    private val _errorEvent = SingleLiveEvent<Any?>()
    val errorEventData = _errorEvent

    private val _priceInput = MutableLiveData<Any?>()
    /**
     * Maps each posted value to its string form for the view.
     */
    val priceOutput: LiveData<Any?> = _priceInput.map { value -> value.toString() }

    private val _navigationEvent = SingleLiveEvent<Any?>()
    val navigationEventData = _navigationEvent

    private val _bidState = MutableLiveData<Any?>()
    val bidData = _bidState

    private val _winState = MutableLiveData<Any?>()
    private val _toastEvent = SingleLiveEvent<Any?>()
    private val _dialogEvent = SingleLiveEvent<Any?>()

    val winData = _winState
    val toastEventData = _toastEvent
    val dialogEventData = _dialogEvent

    private val eventBus = ViewModelBinder(this)

    init {
        // This runs before the subscription below. Because cooldownSeconds is a BehaviorSubject,
        // the later subscriber still receives the fetched value.
        startCountdown()

        // Only true passes the filter, and remainingTime then equals the zero cooldown, so the
        // mapped value is 0. distinctUntilChanged lets it through once, so priceOutput shows "0"
        // at most once.
        disposables.add(
            Observable.combineLatest(
                cfdTradeBalanceInteractor.tradeBalanceRepository.observeTradeBalance()
                    .subscribeOn(rxSchedulersProvider.io)
                    .distinctUntilChanged()
                    .doOnNext { _bidState.postValue(it) },
                cooldownSeconds.doOnNext { remainingTime = it },
                rewardedAdAvailable
            ) { _, secondsLeft, adReady -> adReady && secondsLeft == 0L }
                .filter { it }
                .map { remainingTime }
                .distinctUntilChanged()
                .subscribe(_priceInput::postValue, errorEvent::postValue)
        )
    }

    fun startCountdown() {
        // eventBus is added to the io dispatcher to form the coroutine context. It is declared
        // above init, so it is already set when startCountdown first runs.
        viewModelScope.launch(eventBus + dispatchersProvider.io) {
            cooldownSeconds.onNext(rewardedCoolDownInteractor.getRewardCooldown())
        }
    }
}
