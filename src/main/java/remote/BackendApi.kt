package remote

import interactors.CfdSymbolInformationInteractor
import io.reactivex.rxjava3.core.Single
import io.soldemex.cryptotradingacademy.feature.balance.History
import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdOrder
import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdPosition
import io.soldemex.cryptotradingacademy.feature.cfd.models.SymbolState
import io.soldemex.cryptotradingacademy.feature.cfd.models.TradeBalance
import io.soldemex.cryptotradingacademy.feature.cfd.models.TradingStatistic
import io.soldemex.cryptotradingacademy.feature.trading.fragments.market.SymbolInfoState
import io.soldemex.cryptotradingacademy.feature.trading.fragments.market.TickerInfoState
import io.soldemex.cryptotradingacademy.feature.trading.trade.details.CfdTrade
import io.soldemex.cryptotradingacademy.feature.home.Header
import model.UserInfo
import models.Avatar
import retrofit2.http.GET

/**
 * The backend's HTTP endpoints, answered in JSON.
 */
internal interface BackendApi {

    @GET("user")
    fun user(): Single<UserInfo>

    @GET("user")
    suspend fun currentUser(): UserInfo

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

    @GET("symbols")
    fun symbolInformation(): Single<List<CfdSymbolInformationInteractor.CfdSymbolInformation>>

    @GET("tickers")
    fun tickers(): Single<List<TickerInfoState>>

    @GET("watchlist")
    fun watchList(): Single<List<SymbolInfoState>>

    @GET("statistics")
    fun tradingStatistic(): Single<TradingStatistic>
}
