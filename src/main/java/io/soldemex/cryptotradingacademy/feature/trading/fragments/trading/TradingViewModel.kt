/*
 * Backs the trading screen for one symbol whose code comes from the saved state. It picks the
 * starting chart, reloads the symbol list each time a ticker for that symbol arrives, and offers
 * the tutorial at most once. Each ticker bumps refreshTrigger, whose switchMap fetches symbols
 * from the repository. The result is combined with the trade balance and the loading flag, and
 * only lists that contain the symbol reach _symbols. Both subscriptions are added to
 * subscriptions.
 */
package io.soldemex.cryptotradingacademy.feature.trading.fragments.trading

import analytics.AnalyticsInteractor
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import base.BaseViewModel
import base.SingleLiveEvent
import chart.TradingChartInteractor
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import config.AppConfigProvider
import interactors.CfdTradeBalanceInteractor
import interactors.TickersInteractor
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.Job
import preferences.PreferencesContainer
import providers.DispatchersProvider
import providers.RxSchedulersProvider
import remote.RemoteRepository
import rewarded.RewardedCoolDownInteractor

internal class TradingViewModel(
    rxSchedulersProvider: RxSchedulersProvider,
    savedStateHandle: SavedStateHandle,
    tradingChartInteractor: TradingChartInteractor,
    preferencesContainer: PreferencesContainer,
    private val repository: RemoteRepository,
    private val tickersInteractor: TickersInteractor,
    private val cfdTradeBalanceInteractor: CfdTradeBalanceInteractor,
    private val dispatchersProvider: DispatchersProvider,
    private val analyticsInteractor: AnalyticsInteractor,
    private val rewardedCoolDownInteractor: RewardedCoolDownInteractor,
    private val appConfigProvider: AppConfigProvider

) : BaseViewModel() {

    private var job: Job? = null

    /**
     * Throws during construction if the argument is missing; every stream below filters on this
     * code.
     */
    private val symbolCode = savedStateHandle.get<String>(ARG_SYMBOL_CODE)!!

    /**
     * The chart is chosen once, from the Firebase remote config flag: true gives the pro chart,
     * false the regular one.
     */
    val chartData: MutableLiveData<TradingChart> = MutableLiveData(
        if (Firebase.remoteConfig.getBoolean(IS_DEFAULT_CHART_PRO_KEY)) {
            tradingChartInteractor.getProChart(symbolCode)
        } else {
            tradingChartInteractor.getChart(symbolCode)
        }
    )

    /**
     * While true, the symbol chain maps to an empty list, which the filter then drops, so
     * observers keep the last list they got.
     */
    private val loading = BehaviorSubject.createDefault(false)
    /**
     * A counter whose every new value starts a fresh getSymbols call through switchMap; the
     * default 0 makes the first fetch happen on subscription.
     */
    private val refreshTrigger = BehaviorSubject.createDefault(0L)

    // OUTPUTS

    private val _chartEvents = SingleLiveEvent<TradingChart>()
    val chartEventsLive: SingleLiveEvent<TradingChart> = _chartEvents

    private val _symbols = MutableLiveData<List<Symbol>>()
    /**
     * Equal symbols collapse to one, and the order of first occurrence is kept.
     */
    val distinctSymbols: LiveData<List<Symbol>> = _symbols.map { it.distinct() }

    private val _isTutorialAvailable = MutableLiveData<Boolean>()
    val isTutorialAvailable: MutableLiveData<Boolean> = _isTutorialAvailable

    private val _tutorialEvents = SingleLiveEvent<Boolean>()

    private val _balance = MutableLiveData<CfdTradeBalance>()
    val balanceLive: MutableLiveData<CfdTradeBalance> = _balance

    private val _messages = SingleLiveEvent<String>()
    val messagesLive: SingleLiveEvent<String> = _messages

    init {
        // distinctUntilChanged runs before the filter, so it compares consecutive tickers across
        // all symbols. Each matching ticker moves the counter, e.g. from 0 to 1, which triggers a
        // refetch. An error posts its message and ends this subscription.
        tickersInteractor.tickers.hide()
            .observeOn(rxSchedulersProvider.main)
            .distinctUntilChanged()
            .filter { it.symbolCode == symbolCode }
            .subscribe({ refreshTrigger.onNext(refreshTrigger.value!! + 1) }, { _messages.value = it.message })
            .also { subscriptions.add(it) }

        // combineLatest emits only after the balance, the symbols and the loading flag have each
        // emitted once. The balance value is discarded, but every new balance reruns the chain.
        // switchMap drops a pending fetch when the counter moves on. Lists without the current
        // symbol are filtered out, and a list equal to the previous one is not sent again.
        Observable.combineLatest(
            cfdTradeBalanceInteractor.tradeBalance.hide()
                .observeOn(rxSchedulersProvider.main)
                .distinctUntilChanged(),
            refreshTrigger.switchMap { repository.getSymbols() },
            loading
        ) { balance, symbols, isLoading -> Triple(balance, symbols, isLoading) }
            .map { (_, symbols, isLoading) -> if (isLoading) emptyList() else symbols }
            .filter { symbols -> symbols.any { it.code == symbolCode } }
            .distinctUntilChanged()
            .subscribe(_symbols::setValue, errorEvent::setValue)
            .also { subscriptions.add(it) }

        // The tutorial is offered only once; the flag is cleared and saved right away
        if (preferencesContainer.preferences.showTutorial) {
            // The value comes from app config, so the event can carry false even on this single
            // showing.
            _tutorialEvents.value = appConfigProvider.config.getBoolean(IS_TUTORIAL_AVAILABLE_KEY)

            preferencesContainer.preferences.showTutorial = false

            preferencesContainer.save()
        }
    }

    companion object {
        private const val ARG_SYMBOL_CODE = "ARG_SYMBOL_CODE"
        private const val IS_DEFAULT_CHART_PRO_KEY = "isDefaultChartPro"
        private const val IS_TUTORIAL_AVAILABLE_KEY = "isTutorialAvailable"
    }
}
