/*
 * Drives the lucky-spin screen: it tracks the cooldown on the free spin earned by watching an ad,
 * keeps the latest trading balance, and exposes LiveData flags and events for the view. On
 * creation it works out the remaining cooldown from a remote-config limit and the stored time of
 * the last watched ad. It then runs a coroutine that counts the cooldown down once per second and
 * republishes the countdown label. updateSpinState combines the loading flag, the loaded sectors
 * and the cooldown into the spin-enabled and free-spin-available flags.
 */
package io.soldemex.cryptotradingacademy.feature.lucky.spin.main

import analytics.AnalyticsInteractor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import base.BaseViewModel
import base.SingleLiveEvent
import base.ViewModelBinder

import config.AppConfigProvider

import cooldown.FreeSpinCoolDownInteractor

import providers.DispatchersProvider
import providers.RxSchedulersProvider

import java.math.BigDecimal

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import preferences.PreferencesContainer

import remote.RemoteRepository

import spin.LuckySpinSector

import interactors.CfdTradeBalanceInteractor

import util.ValueUtils

import wheel.SpinItem

class LuckySpinViewModel(
    rxSchedulersProvider: RxSchedulersProvider,
    private val remoteRepository: RemoteRepository,
    private val cfdTradeBalanceInteractor: CfdTradeBalanceInteractor,
    private val analyticsInteractor: AnalyticsInteractor,
    private val dispatchersProvider: DispatchersProvider,
    private val freeSpinCoolDownInteractor: FreeSpinCoolDownInteractor,
    private val preferencesContainer: PreferencesContainer,
    private val appConfigProvider: AppConfigProvider,
) : BaseViewModel() {

    var spinCount = 0

    /**
     * While true, updateSpinState reports both spinning and the free spin as unavailable.
     */
    var loading = false

    private var balance: BigDecimal = BigDecimal.ZERO

    private val viewModelBinder = ViewModelBinder(this)

    private val mutableAdWatched = MutableLiveData<Any>()

    val adWatched: LiveData<Any> = mutableAdWatched

    private val mutableAdState = MutableLiveData<Any>()

    val adState: LiveData<Any> = mutableAdState

    /**
     * Read from app config only once, at construction; later config changes do not update this
     * value.
     */
    private val mutableAdEnabled = MutableLiveData(ValueUtils.resolve(appConfigProvider.appConfig.luckySpin.adEnabled, false))

    val adEnabled: LiveData<Boolean>
        get() = mutableAdEnabled

    private val mutableErrorEvent = MutableLiveData<Any>()

    /**
     * Exposes the same instance that the balance error handler posts to.
     */
    override val errorEvent: MutableLiveData<Any> = mutableErrorEvent

    private val mutableSpinEnabled = MutableLiveData(false)

    val spinEnabled: LiveData<Boolean> = mutableSpinEnabled

    private val mutableFreeSpinAvailable = MutableLiveData(false)

    val freeSpinAvailable: LiveData<Boolean> = mutableFreeSpinAvailable

    private val mutableSpinStart = SingleLiveEvent<Any>()

    val spinStart: SingleLiveEvent<Any> = mutableSpinStart

    private val mutableSpinEnd = SingleLiveEvent<Any>()

    val spinEnd: SingleLiveEvent<Any> = mutableSpinEnd

    private val mutableRewardShown = SingleLiveEvent<Any>()

    val rewardShown: SingleLiveEvent<Any> = mutableRewardShown

    private val mutableSpinFailed = SingleLiveEvent<Any>()

    val spinFailed: SingleLiveEvent<Any> = mutableSpinFailed

    private val mutableNavigate = SingleLiveEvent<Any>()

    val navigate: SingleLiveEvent<Any> = mutableNavigate

    private val mutableShowDialog = SingleLiveEvent<Any>()

    val showDialog: SingleLiveEvent<Any> = mutableShowDialog

    private val mutableCountdownLabel = MutableLiveData<Any>()

    val countdownLabel: LiveData<Any> = mutableCountdownLabel

    /**
     * Stays null until sectors are loaded; both spin flags stay false while it is null or empty.
     */
    private var items: List<LuckySpinSector>? = null

    /**
     * Remaining free-spin cooldown in whole seconds; 0 means the free spin is ready.
     */
    private var remainingCooldown = 0L

    /**
     * Holds the running countdown ticker, so that a new refresh can cancel the old one.
     */
    private var cooldownJob: Job? = null

    private var spinInfo: LuckySpinSector? = null

    private var pendingRewardCount = 0

    private var rewardSectorIndex = 0

    init {
        viewModelScope.launch(viewModelBinder) {
            refreshCooldown()
        }

        // The success callback only stores the newest balance, while errors go to errorEvent for
        // the view to show.
        val balanceObserver =
            observers.CallbackObserver(
                { newBalance: BigDecimal ->
                    balance = newBalance
                },
                { error: Throwable ->
                    mutableErrorEvent.postValue(error)
                },
            )
        (
            cfdTradeBalanceInteractor
                .balanceRepository
                .observeBalance()
                .observeOn(rxSchedulersProvider.mainThread).toObservable()
        ).distinctUntilChanged().subscribe(balanceObserver)
        // Registering the observer with compositeDisposable lets it be disposed together with the
        // view model's other subscriptions.
        compositeDisposable.add(balanceObserver)
    }

    /**
     * An example: 125 seconds gives the text "(02:05)" from formatElapsedTime, while 0 gives an
     * empty string. postValue allows this to be called from any thread.
     */
    fun updateCountdownLabel(cooldownSeconds: Long) {
        val timeText = if (cooldownSeconds > 0) "(${android.text.format.DateUtils.formatElapsedTime(cooldownSeconds)})" else ""
        val rewardCount = appConfigProvider.remoteConfig.getLong("freeLuckySpinAdCount").toInt()

        mutableCountdownLabel.postValue(Pair(rewardCount, timeText))
    }

    fun refreshCooldown() {
        // The limit and the elapsed time are both in seconds; elapsed is the time since the last
        // ad was watched, in milliseconds divided by 1000.
        val cooldownLimit = freeSpinCoolDownInteractor.remoteConfig.getLong("rewardedAdLuckySpinCoolDown")
        val elapsedSeconds =
            (System.currentTimeMillis() - freeSpinCoolDownInteractor.preferences.state.lastAdWatchedTime) / 1000L
        // For example, with a limit of 300 and an ad watched 120 s ago, the remaining time is 180.
        // Once elapsed exceeds the limit, the value is clamped to 0.
        remainingCooldown =
            if (elapsedSeconds > cooldownLimit) 0L else cooldownLimit - elapsedSeconds
        updateCountdownLabel(remainingCooldown)

        if (remainingCooldown > 0) {
            // Cancelling first keeps a single ticker running; otherwise two loops would each
            // decrement remainingCooldown every second.
            cooldownJob?.cancel()
            cooldownJob = viewModelScope.launch {
                // The countdown is paced by delay() rather than by re-reading the clock. When it
                // reaches 0, updateSpinState makes the free spin available again.
                while (remainingCooldown > 0) {
                    delay(1000)
                    remainingCooldown--
                    updateCountdownLabel(remainingCooldown)
                }
                updateSpinState()
            }
            // Runs right away, so the flags reflect the active cooldown before the first tick.
            updateSpinState()
        }
    }

    /**
     * Uses setValue, which LiveData allows only on the main thread. Callers must be on that
     * thread, as the viewModelScope coroutines are.
     */
    fun updateSpinState() {
        val canFreeSpin = !loading && !items.isNullOrEmpty()
        mutableSpinEnabled.value = canFreeSpin

        val freeSpinAvailable = !loading && remainingCooldown == 0L && !items.isNullOrEmpty()
        mutableFreeSpinAvailable.value = freeSpinAvailable
    }

    companion object {

        /**
         * Declaring this inside the companion lets other classes import it to convert a sector
         * into a wheel item. The wheel weight comes from the sector's category probability.
         */
        fun LuckySpinSector.toSpinItem(): SpinItem {
            val root = this
            return SpinItem(
                root.reward.id,
                ValueUtils.resolve(root.reward.name, false),
                root.reward.icon,
                root.category.probability,
            )
        }
    }
}
