package remote

import challenges.ChallengesInfo
import com.google.gson.Gson
import dailybonus.DailyBonus
import interactors.CfdSymbolInformationInteractor
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.soldemex.cryptotradingacademy.feature.balance.History
import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdOrder
import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdPosition
import io.soldemex.cryptotradingacademy.feature.cfd.models.SymbolState
import io.soldemex.cryptotradingacademy.feature.cfd.models.TradeBalance
import io.soldemex.cryptotradingacademy.feature.cfd.models.TradingStatistic
import io.soldemex.cryptotradingacademy.feature.home.Header
import io.soldemex.cryptotradingacademy.feature.trading.fragments.market.SymbolInfoState
import io.soldemex.cryptotradingacademy.feature.trading.fragments.market.TickerInfoState
import io.soldemex.cryptotradingacademy.feature.trading.fragments.trading.Symbol
import io.soldemex.cryptotradingacademy.feature.trading.other.fragments.portfolio.Portfolio
import io.soldemex.cryptotradingacademy.feature.trading.trade.details.CfdTrade
import java.math.BigDecimal
import model.Challenge
import model.CollectionItem
import model.MinerCollectResult
import model.MinerPlan
import model.UserInfo
import model.UserMiner
import models.Avatar
import notification.Notification
import okhttp3.OkHttpClient
import profilecache.ProfileDetails
import profilecache.ProfileSummary
import ratingdata.RatingEntry
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import shopmodel.ShopContent
import tournament.Leaderboard
import tournament.Participant
import tournament.Tournament
import tournament.TournamentRules

/**
 * The app's client of its backend (HTTP and JSON). Streams that the interactors keep up to date
 * come as Rx Singles; what a screen asks for itself is a suspend call.
 */
class RemoteRepository(baseUrl: String) {

    /**
     * One Retrofit interface backs every call. Gson maps the JSON to models, and the RxJava 3
     * adapter lets endpoints return Single.
     */
    private val api: BackendApi = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient())
        .addConverterFactory(GsonConverterFactory.create(Gson()))
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .build()
        .create(BackendApi::class.java)

    /**
     * The Single is cold: nothing is sent until it is subscribed, and each subscription sends the
     * request again.
     */
    fun user(): Single<UserInfo> = api.user()

    /**
     * Asks the backend for the signed-in user again.
     */
    suspend fun refreshUser(): UserInfo = api.currentUser()

    fun userRank(): Single<Int> = api.userRank()

    fun userAvatar(): Single<Avatar> = api.userAvatar()

    fun homeHeader(): Single<Header> = api.homeHeader()

    /**
     * Unlike getSymbols, these Singles get no scheduler here, so the request runs on the thread
     * that subscribes. Subscribe off the main thread.
     */
    fun balance(): Single<TradeBalance> = api.balance()

    fun positions(): Single<List<CfdPosition>> = api.positions()

    fun orders(): Single<List<CfdOrder>> = api.orders()

    fun trades(): Single<List<CfdTrade>> = api.trades()

    fun history(): Single<History> = api.history()

    fun symbolStates(): Single<List<SymbolState>> = api.symbols()

    /**
     * Typed with the interactor's nested model, so the JSON must match that class's fields.
     */
    fun symbolInformation(): Single<List<CfdSymbolInformationInteractor.CfdSymbolInformation>> =
        api.symbolInformation()

    fun tickers(): Single<List<TickerInfoState>> = api.tickers()

    fun watchList(): Single<List<SymbolInfoState>> = api.watchList()

    fun tradingStatistic(): Single<TradingStatistic> = api.tradingStatistic()

    /**
     * The symbols open for trading, fetched off the main thread and delivered on it.
     */
    fun getSymbols(): Observable<List<Symbol>> =
        api.symbols().map { symbols -> symbols.map { Symbol(it.symbolCode) } }.toObservable()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Tells the backend whether the student consents; the answer says whether it was recorded.
     */
    suspend fun studentConsent(isConsented: Boolean): StudentConsent =
        api.studentConsent(mapOf("isConsented" to isConsented))

    /**
     * The challenges with the registration bonus and commission; null when the backend has none.
     */
    suspend fun getChallenges(): ChallengesInfo? = api.challenges().body()

    /**
     * Claims a challenge's bonus; the answer is the challenge, now claimed.
     */
    suspend fun claimBonus(challengeId: String, verified: Boolean): Challenge = api.claimBonus(challengeId, verified)

    /**
     * The suspend calls run in the caller's coroutine context and throw on an HTTP or parsing
     * failure.
     */
    suspend fun getMinerPlans(): List<MinerPlan> = api.minerPlans()

    /**
     * The user's miners; only the first limit of them when a limit is given.
     */
    suspend fun getUserMiners(limit: Int? = null): List<UserMiner> = api.userMiners(limit)

    /**
     * Collects a miner's earnings into the user's balance.
     */
    suspend fun collectMiner(id: String, force: Boolean): MinerCollectResult = api.collectMiner(id, force)

    suspend fun getDailyBonus(): DailyBonus = api.dailyBonus()

    /**
     * Another user's portfolio.
     */
    fun userPortfolio(userId: String): Single<Portfolio> = api.userPortfolio(userId)

    /**
     * The id of the user's tournament; null when the backend has none.
     */
    suspend fun fetchTournamentId(): String? = api.tournamentId().body()

    /**
     * A list that comes back empty means no tournaments. It is not an error.
     */
    suspend fun fetchTournaments(): List<Tournament> = api.tournaments()

    /**
     * When the next tournament starts, in epoch millis.
     */
    suspend fun fetchNextStartTime(): Long = api.nextStartTime()

    /**
     * The user's place in the current tournament.
     */
    suspend fun fetchLeaderboard(): Leaderboard = api.leaderboard()

    suspend fun fetchParticipants(): List<Participant> = api.participants()

    /**
     * The user's balance in the current tournament; null when the backend has none.
     */
    suspend fun fetchBalanceTotal(): BigDecimal? = api.balanceTotal().body()

    /**
     * tournamentId goes to the backend as given. An unknown id is an HTTP failure, thrown from
     * here.
     */
    suspend fun fetchRules(tournamentId: String): TournamentRules = api.rules(tournamentId)

    /**
     * Another user's profile, their likes (the users who liked them) and their collection.
     */
    suspend fun fetchUserProfile(userId: String): UserInfo = api.userProfile(userId)

    /**
     * Each call sends its own request. Nothing here is cached between calls.
     */
    suspend fun fetchLikes(userId: String): List<UserInfo> = api.likes(userId)

    suspend fun fetchCollection(userId: String): List<CollectionItem> = api.userCollection(userId)

    /**
     * The signed-in user's collection, profile details and follow counts.
     */
    fun ownCollection(): Single<List<CollectionItem>> = api.ownCollection()

    /**
     * A Single, like ownCollection, so it is the cached stream's source rather than a one-off
     * call.
     */
    fun profileDetails(): Single<ProfileDetails> = api.profileDetails()

    fun profileSummary(): Single<ProfileSummary> = api.profileSummary()

    /**
     * A page of the rating of a type, from offset on.
     */
    suspend fun fetchRating(type: String, offset: Int, limit: Int): List<RatingEntry> = api.ratings(type, offset, limit)

    suspend fun fetchAvatars(): List<Avatar> = api.avatars()

    /**
     * page and size are passed to the backend unchecked.
     */
    suspend fun fetchNotifications(page: Int, size: Int): List<Notification> = api.notifications(page, size)

    /**
     * The source of ShopCacheRepository's cache. Each refresh there subscribes again and fetches
     * again.
     */
    fun shopContent(): Single<ShopContent> = api.shopContent()
}
