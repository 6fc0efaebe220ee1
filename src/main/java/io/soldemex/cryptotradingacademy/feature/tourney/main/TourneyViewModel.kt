/*
 * Drives a tournament screen by merging one ContentState from two kinds of source: Rx streams for
 * balance, positions and symbols, and coroutine calls for the tournament, leaderboard,
 * participants and total balance. That state lives in the SavedStateHandle, and every change goes
 * through setContent. setContent stores the new state and rebuilds the whole item list for the
 * items LiveData. The user-info subscription starts the load sequence, which decides whether the
 * screen shows NO_TOURNAMENT or CONTENT. A self-rescheduling timer job keeps the cooldown end time
 * current while a tournament is active.
 */
package io.soldemex.cryptotradingacademy.feature.tourney.main

import academy.gocrypto.trading.R

import analytics.AnalyticsInteractor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import config.AppConfigProvider

import base.BaseViewModel
import base.SingleLiveEvent

import formatting.formatAmount
import formatting.formatPercent
import formatting.formatUsd

import interactors.CfdPositionsInteractor
import interactors.CfdTradeBalanceInteractor
import interactors.SymbolInformationInteractor

import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdPosition
import io.soldemex.cryptotradingacademy.feature.cfd.models.SymbolState
import io.soldemex.cryptotradingacademy.feature.cfd.models.TradeBalance

import io.reactivex.rxjava3.core.Single

import java.math.BigDecimal
import java.math.RoundingMode

import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import listitems.InfoHeaderItem
import listitems.PositionItem
import listitems.PositionsSectionItem

import mapper.ContentMapper

import ordinals.formatPlace

import preferences.PreferencesContainer

import providers.DispatchersProvider
import providers.RxSchedulersProvider

import remote.RemoteRepository

import rewarded.RewardedCoolDownInteractor

import tickers.formatTicker

import timeutils.remainingMillis

import tournament.TournamentStatus
import tournament.TourneyState

import tournamentutils.title

import tourneyitems.ParticipantsHeaderItem
import tourneyitems.TimeLeftItem
import tourneyitems.TotalBalanceItem
import tourneyitems.TourneySpacerItem

import tourneystate.ContentState

import userinfo.UserInfoCacheRepository

import utils.formatCooldown
import utils.formatLoadingTime

/**
 * Two RemoteRepository instances are used. The tournament id, tournament list and next start time
 * come from remoteRepository. Leaderboard, participants, balance total and rules come from
 * tournamentRemoteRepository.
 */
class TourneyViewModel(
    rxSchedulersProvider: RxSchedulersProvider,
    private val remoteRepository: RemoteRepository,
    private val tournamentRemoteRepository: RemoteRepository,
    private val userInfoCacheRepository: UserInfoCacheRepository,
    private val savedStateHandle: SavedStateHandle,
    private val preferencesContainer: PreferencesContainer,
    private val cfdTradeBalanceInteractor: CfdTradeBalanceInteractor,
    private val cfdPositionsInteractor: CfdPositionsInteractor,
    private val symbolInformationInteractor: SymbolInformationInteractor,
    private val analyticsInteractor: AnalyticsInteractor,
    private val contentMapper: ContentMapper,
    private val dispatchersProvider: DispatchersProvider,
    private val rewardedCoolDownInteractor: RewardedCoolDownInteractor,
    private val appConfigProvider: AppConfigProvider,
) : BaseViewModel() {

    /**
     * Holds mixed view items that setContent rebuilds from scratch; it is an empty list whenever
     * no active, participated tournament is set.
     */
    private val mutableItems = MutableLiveData<List<Any>>()
    private val navigateEvent = SingleLiveEvent<Any>()
    private val showDialogEvent = SingleLiveEvent<Any>()
    /**
     * Starts as LOADING; only loadTournament moves it to NO_TOURNAMENT or CONTENT.
     */
    private val mutableState = MutableLiveData(TourneyState.LOADING)

    val items = mutableItems
    val navigateEventLiveData = navigateEvent
    val showDialogEventLiveData = showDialogEvent
    val state = mutableState
    val error = errorEvent

    /**
     * The pending balance-total fetch. It is cancelled before each new load so only the latest
     * load writes balanceTotal.
     */
    private var loadJob: Job? = null

    /**
     * The pending cooldown wake-up. startTimer cancels it first, so this field tracks at most one
     * scheduled re-run.
     */
    private var timerJob: Job? = null

    init {
        // loadInitialData runs before loadTournament. If no tournament id can be fetched it
        // returns early without refreshing the interactors, but loadTournament still runs.
        subscribe(userInfoCacheRepository.observeUserInfo(), rxSchedulersProvider) {
            viewModelScope.launch(exceptionHandler) {
                loadInitialData()
                loadTournament()
            }
        }
        // Each balance value replaces only the balance field; copy keeps every other field of the
        // saved state. Failures go to errorEvent instead of being thrown.
        val balanceDisposable = cfdTradeBalanceInteractor.balanceSource.fetch()
            .subscribeOn(rxSchedulersProvider.io)
            .observeOn(rxSchedulersProvider.main)
            .hide()
            .subscribe({
                setContent(getContent().copy(balance = it))
            }, {
                errorEvent.postValue(it)
            })
        compositeDisposable.add(balanceDisposable)
        // Positions and symbols are zipped and applied in one copy, so portfolio rows are built
        // with the symbol list that came with those positions.
        compositeDisposable.addAll(
            Single.zip(
                cfdPositionsInteractor.positionsSource.fetch(),
                symbolInformationInteractor.symbolsSource.fetch(),
            ) { positions, symbols -> positions to symbols }
                .subscribeOn(rxSchedulersProvider.io)
                .observeOn(rxSchedulersProvider.main)
                .hide()
                .subscribe({ (positions, symbols) ->
                    setContent(getContent().copy(positions = positions, tradingSymbols = symbols))
                }, {
                    errorEvent.postValue(it)
                }),
        )
    }

    override fun onCleared() {
        super.onCleared()
        userInfoCacheRepository.clear()
    }

    /**
     * The id is fetched only when preferences have none, and it is saved right after being set, so
     * later loads skip the request.
     */
    private suspend fun loadInitialData() {
        // The tournament id is fetched once and then kept in the preferences
        if (preferencesContainer.getPreferences().tournamentId == null) {
            val tournamentId = remoteRepository.fetchTournamentId() ?: return
            preferencesContainer.getPreferences().tournamentId = tournamentId
            preferencesContainer.save()
        }
        cfdTradeBalanceInteractor.refresh()
        cfdPositionsInteractor.load(null)
        symbolInformationInteractor.refresh()
    }

    /**
     * loadingTime adds up only the awaited network calls: the tournament list, the optional next
     * start time and the parallel leaderboard/participants pair. The balance-total job is not
     * counted.
     */
    private suspend fun loadTournament() {
        // This first call reads whatever content is already saved; the second call after the
        // content update sees the new isActive and tournament.
        startTimer()
        var loadingTime = 0L
        var startTime = System.currentTimeMillis()
        val tournaments = remoteRepository.fetchTournaments()
        loadingTime += System.currentTimeMillis() - startTime
        // isActive needs an active tournament the user takes part in, while tournament is the
        // first active one whatever its participation. An active tournament without participation
        // therefore sets tournament but still leads to NO_TOURNAMENT.
        val isActive = tournaments.any { it.status == TournamentStatus.ACTIVE && it.isParticipating }
        val tournament = tournaments.firstOrNull { it.status == TournamentStatus.ACTIVE }
        // Without an active tournament the start of the next one is loaded instead
        val nextStartTime = if (tournament != null) {
            0L
        } else {
            startTime = System.currentTimeMillis()
            remoteRepository.fetchNextStartTime().also {
                loadingTime += System.currentTimeMillis() - startTime
            }
        }
        // For example, a next start 10 000 ms ahead gives 10 000, and a start already past is
        // clamped to 0.
        val timeToStart = if (tournament == null) {
            (nextStartTime - System.currentTimeMillis()).coerceAtLeast(0L)
        } else {
            0L
        }
        setContent(
            getContent().copy(
                tournament = tournament,
                isActive = isActive,
                timeLeft = if (tournament != null) tournament.remainingMillis() else 0L,
                startTime = nextStartTime,
                timeToStart = timeToStart,
            ),
        )
        if (!isActive) {
            mutableState.postValue(TourneyState.NO_TOURNAMENT)
        } else {
            // Both requests run concurrently and the scope waits for both. If either fails, the
            // scope rethrows, so the CONTENT state and the balance-total job are skipped.
            val (leaderboard, participants) = coroutineScope {
                val leaderboardStart = System.currentTimeMillis()
                val leaderboard = async { tournamentRemoteRepository.fetchLeaderboard() }
                val participants = async { tournamentRemoteRepository.fetchParticipants() }
                (leaderboard.await() to participants.await()).also {
                    loadingTime += System.currentTimeMillis() - leaderboardStart
                }
            }
            setContent(getContent().copy(place = leaderboard.place, participants = participants))
            mutableState.postValue(TourneyState.CONTENT)
            startTimer()
        }
        loadJob?.cancel()
        // The completion hook clears loadJob only if it still points to this job, so an older job
        // finishing cannot null out a newer one.
        loadJob = viewModelScope.launch(exceptionHandler) {
            val balanceTotal = tournamentRemoteRepository.fetchBalanceTotal()
            setContent(getContent().copy(balanceTotal = balanceTotal))
        }.also { job ->
            job.invokeOnCompletion { if (loadJob == job) loadJob = null }
        }
        // Tracked right after launching the balance-total job, not after it completes.
        analyticsInteractor.track(
            "tournamentDidLoad",
            mapOf("loadingTime" to formatLoadingTime(loadingTime)),
        )
    }

    /**
     * Falls back to an empty state with no tournament, zero times and empty lists when nothing has
     * been saved yet.
     */
    private fun getContent(): ContentState = savedStateHandle.get<ContentState>(KEY_CONTENT)
        ?: ContentState(null, 0, null, false, 0L, 0L, 0L, null, emptyList(), emptyList(), emptyList(), null, 0L)

    /**
     * Does nothing without a tournament; the fetched rules are sent as a one-off navigation event.
     */
    fun openRules() {
        val tournamentId = getContent().tournament?.id ?: return
        viewModelScope.launch(exceptionHandler) {
            navigateEvent.postValue(tournamentRemoteRepository.fetchRules(tournamentId))
        }
    }

    /**
     * Clearing balanceTotal makes getTotalItem fall back to the total inside balance.
     */
    fun resetContent() {
        setContent(getContent().copy(balanceTotal = null))
    }

    /**
     * The state is stored first so every getContent call below reads the new values. postValue
     * lets any thread call this, but rapid posts may deliver only the last list.
     */
    private fun setContent(content: ContentState) {
        savedStateHandle[KEY_CONTENT] = content
        val items = mutableListOf<Any>()
        val tournament = getContent().tournament
        if (getContent().isActive && tournament != null) {
            // The rules header is added only when rules are present in the state.
            getContent().rules?.let {
                items.add(
                    InfoHeaderItem(
                        it.title(),
                        it.subtitle,
                        formatPlace(getContent().place),
                        contentMapper.resourcesProvider.getString(R.string.tournament_rules_title),
                        false,
                        R.drawable.ic_rules,
                    ),
                )
            }
            getContent().balance?.let {
                items.add(contentMapper.balanceItem(it))
            }
            items.add(TourneySpacerItem())
            items.add(
                PositionsSectionItem(
                    getPortfolioTitle(),
                    getPortfolioItems(),
                    false,
                ),
            )
            items.add(getTotalItem())
            items.add(getTimerItem())
            // Adds the header and one row per participant, flagging the last row so the mapper can
            // treat it differently.
            if (getContent().participants.isNotEmpty() == true) {
                items.add(
                    ParticipantsHeaderItem(tournament.participantsCount),
                )
                items.addAll(
                    getContent().participants.mapIndexed { index, item ->
                        contentMapper.participantMapper.map(
                            item,
                            index == getContent().participants.lastIndex,
                        )
                    },
                )
            }
        }
        mutableItems.postValue(items)
    }

    /**
     * Example: 90 061 000 ms gives 1 day and a rest of 3 661 000, which is 1 hour, 1 minute and 1
     * second. With 30 s left, minutes is 0 but seconds is not, so "1" is shown rather than "0".
     */
    private fun getTimerItem(): TimeLeftItem {
        val diff = getContent().tournament?.remainingMillis() ?: 0L
        val days = diff / 86400000
        val rest = diff - days * 86400000
        val hours = rest / 3600000
        val minutes = rest % 3600000 / 60000
        val seconds = rest % 60000 / 1000
        return TimeLeftItem(
            days.toString(),
            hours.toString(),
            if (minutes <= 0 && seconds <= 0) "0" else minutes.coerceAtLeast(1L).toString(),
        )
    }

    /**
     * endTime stores the rewarded cooldown's remaining milliseconds. When it is positive, the job
     * re-runs after that delay, and the chain stops once a read is 0 or less. Without an active
     * tournament, the old job is only cancelled and endTime is left unchanged.
     */
    fun startTimer() {
        timerJob?.cancel()
        if (getContent().isActive && getContent().tournament != null) {
            val diff = rewardedCoolDownInteractor.remainingMillis()
            setContent(getContent().copy(endTime = diff))
            if (diff > 0L) {
                // Launched without exceptionHandler, unlike the load coroutines.
                timerJob = viewModelScope.launch {
                    delay(diff)
                    startTimer()
                }
            }
        }
    }

    /**
     * The separately fetched balanceTotal wins over the one inside balance. The flag is true only
     * when endTime is exactly 0, and cooldown text appears only when it is positive.
     */
    private fun getTotalItem(): TotalBalanceItem {
        val balance = getContent().balanceTotal ?: getContent().balance?.balanceTotal
        return TotalBalanceItem(
            formatUsd(appConfigProvider.balanceOrInitial(balance), false),
            getContent().endTime == 0L,
            if (getContent().endTime > 0L) formatCooldown(getContent().endTime) else "",
        )
    }

    private fun getPortfolioTitle() =
        contentMapper.resourcesProvider.getString(R.string.tournament_portfolio)

    /**
     * Zero-size positions are dropped, then sorted ascending by volumeUsd, so the three with the
     * smallest USD volume are kept.
     */
    private fun getPortfolioItems(): List<PositionItem> {
        return getContent().positions
            .filter { it.size != 0L }
            .sortedBy { it.volumeUsd }
            .take(3)
            .map { position ->
                val symbol = getContent().tradingSymbols.find {
                    it.symbolCode == position.symbolCode
                }
                // The quotient keeps the scale of pnl times 100. For example, pnl 5 (scale 0) over
                // volume 200 gives 2.5, which HALF_EVEN rounds to 2, while pnl 5.00 gives 2.50.
                val pnlPercent = if (position.volumeUsd > BigDecimal.ZERO) {
                    (position.pnl * BigDecimal.valueOf(100))
                        .divide(position.volumeUsd, RoundingMode.HALF_EVEN)
                } else {
                    BigDecimal.ZERO
                }
                PositionItem(
                    position.symbolCode,
                    symbol?.description?.substringBefore("/") ?: "",
                    formatTicker(position.symbolCode.substringBefore("/")),
                    formatUsd(position.volumeUsd, true),
                    formatAmount(
                        if (position.direction == "SHORT") {
                            // Short positions show a negated amount; any other direction shows
                            // volume as is.
                            position.volume * BigDecimal.valueOf(-1)
                        } else {
                            position.volume
                        },
                        position.symbolCode.substringBefore("/"),
                    ),
                    contentMapper.positionMapper.resourcesProvider.getQuantityString(
                        R.plurals.trading_position_lots,
                        position.size.toInt(),
                        if (position.direction == "SHORT") {
                            // The plural form is picked from the unsigned size, while the
                            // displayed count is negated for short positions.
                            position.size * -1
                        } else {
                            position.size.toInt()
                        },
                    ),
                    "${formatPercent(pnlPercent)} (${formatUsd(position.pnl, false)})",
                    if (position.pnl > BigDecimal.ZERO) {
                        // Only strictly positive pnl is green; zero pnl falls through to red.
                        R.color.positive_green
                    } else {
                        R.color.negative_red
                    },
                )
            }
    }

    private companion object {
        /**
         * The single SavedStateHandle key under which the whole ContentState is stored and read.
         */
        private const val KEY_CONTENT = "KEY_CONTENT"
    }
}
