/*
 * Declares the backend's HTTP endpoints for Retrofit. Endpoints that return a Single make their
 * request when subscribed, and the suspend ones make it when called from a coroutine. A non-2xx
 * reply fails a Single or throws from a suspend call. The exceptions are endpoints that return
 * Response, where the caller reads the status and body itself. Path placeholders such as {id} and
 * {type} are filled from @Path arguments, and @Query arguments become query parameters.
 */
package remote

import challenges.ChallengesInfo
import dailybonus.DailyBonus
import interactors.CfdSymbolInformationInteractor
import io.reactivex.rxjava3.core.Single
import io.soldemex.cryptotradingacademy.feature.balance.History
import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdOrder
import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdPosition
import io.soldemex.cryptotradingacademy.feature.cfd.models.SymbolState
import io.soldemex.cryptotradingacademy.feature.cfd.models.TradeBalance
import io.soldemex.cryptotradingacademy.feature.cfd.models.TradingStatistic
import io.soldemex.cryptotradingacademy.feature.home.Header
import io.soldemex.cryptotradingacademy.feature.trading.fragments.market.SymbolInfoState
import io.soldemex.cryptotradingacademy.feature.trading.fragments.market.TickerInfoState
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
import profilecache.ProfileDetails
import profilecache.ProfileSummary
import ratingdata.RatingEntry
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import shopmodel.ShopContent
import tournament.Leaderboard
import tournament.Participant
import tournament.Tournament
import tournament.TournamentRules

/**
 * The backend's HTTP endpoints, answered in JSON.
 */
internal interface BackendApi {

    /**
     * Same endpoint as currentUser, for Rx callers.
     */
    @GET("user")
    fun user(): Single<UserInfo>

    /**
     * Same endpoint as user(), for coroutine callers.
     */
    @GET("user")
    suspend fun currentUser(): UserInfo

    /**
     * The body is parsed as a bare number.
     */
    @GET("user/rank")
    fun userRank(): Single<Int>

    @GET("user/avatar")
    fun userAvatar(): Single<Avatar>

    @GET("home")
    fun homeHeader(): Single<Header>

    @GET("balance")
    fun balance(): Single<TradeBalance>

    @GET("positions")
    fun positions(): Single<List<CfdPosition>>

    @GET("orders")
    fun orders(): Single<List<CfdOrder>>

    @GET("trades")
    fun trades(): Single<List<CfdTrade>>

    @GET("history")
    fun history(): Single<History>

    @GET("symbols")
    fun symbols(): Single<List<SymbolState>>

    /**
     * Same endpoint as symbols(), but each entry is parsed as CfdSymbolInformation instead of
     * SymbolState.
     */
    @GET("symbols")
    fun symbolInformation(): Single<List<CfdSymbolInformationInteractor.CfdSymbolInformation>>

    @GET("tickers")
    fun tickers(): Single<List<TickerInfoState>>

    @GET("watchlist")
    fun watchList(): Single<List<SymbolInfoState>>

    @GET("statistics")
    fun tradingStatistic(): Single<TradingStatistic>

    /**
     * The map is sent as a JSON object of boolean flags.
     */
    @POST("user/consent")
    suspend fun studentConsent(@Body body: Map<String, Boolean>): StudentConsent

    /**
     * Returning Response means an error status does not throw; the caller must check it before
     * reading the body.
     */
    @GET("challenges")
    suspend fun challenges(): Response<ChallengesInfo>

    /**
     * The id goes into the path, and verified is sent as a true or false query value.
     */
    @POST("challenges/{id}/claim")
    suspend fun claimBonus(@Path("id") id: String, @Query("verified") verified: Boolean): Challenge

    @GET("mining/plans")
    suspend fun minerPlans(): List<MinerPlan>

    /**
     * A null limit leaves the parameter out of the request.
     */
    @GET("mining/miners")
    suspend fun userMiners(@Query("limit") limit: Int?): List<UserMiner>

    /**
     * Force is always sent, as true or false.
     */
    @POST("mining/miners/{id}/collect")
    suspend fun collectMiner(@Path("id") id: String, @Query("force") force: Boolean): MinerCollectResult

    @GET("dailyBonus")
    suspend fun dailyBonus(): DailyBonus

    /**
     * Loads the portfolio of the user whose id goes into the path.
     */
    @GET("portfolios/{id}")
    fun userPortfolio(@Path("id") userId: String): Single<Portfolio>

    /**
     * Wrapped in Response, so a failed or empty reply is left to the caller instead of throwing.
     */
    @GET("tournament/id")
    suspend fun tournamentId(): Response<String>

    @GET("tournaments")
    suspend fun tournaments(): List<Tournament>

    @GET("tournament/nextStartTime")
    suspend fun nextStartTime(): Long

    @GET("tournament/leaderboard")
    suspend fun leaderboard(): Leaderboard

    @GET("tournament/participants")
    suspend fun participants(): List<Participant>

    /**
     * Wrapped in Response like tournamentId, so the caller handles an error status.
     */
    @GET("tournament/balanceTotal")
    suspend fun balanceTotal(): Response<BigDecimal>

    /**
     * Rules are looked up by a tournament id the caller already holds.
     */
    @GET("tournaments/{id}/rules")
    suspend fun rules(@Path("id") tournamentId: String): TournamentRules

    @GET("users/{id}")
    suspend fun userProfile(@Path("id") userId: String): UserInfo

    @GET("users/{id}/likes")
    suspend fun likes(@Path("id") userId: String): List<UserInfo>

    @GET("users/{id}/collection")
    suspend fun userCollection(@Path("id") userId: String): List<CollectionItem>

    @GET("profile/collection")
    fun ownCollection(): Single<List<CollectionItem>>

    @GET("profile/details")
    fun profileDetails(): Single<ProfileDetails>

    @GET("profile/summary")
    fun profileSummary(): Single<ProfileSummary>

    /**
     * The type is inserted into the path as given; offset and limit page through the entries.
     */
    @GET("ratings/{type}")
    suspend fun ratings(@Path("type") type: String, @Query("offset") offset: Int, @Query("limit") limit: Int): List<RatingEntry>

    @GET("avatars")
    suspend fun avatars(): List<Avatar>

    /**
     * Pages are requested by page number and page size.
     */
    @GET("notifications")
    suspend fun notifications(@Query("page") page: Int, @Query("size") size: Int): List<Notification>

    /**
     * Returns the whole shop content in one reply.
     */
    @GET("shop")
    fun shopContent(): Single<ShopContent>
}
