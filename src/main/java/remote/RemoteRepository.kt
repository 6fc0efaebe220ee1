package remote

import com.google.gson.Gson
import interactors.CfdSymbolInformationInteractor
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.soldemex.cryptotradingacademy.feature.balance.History
import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdOrder
import io.soldemex.cryptotradingacademy.feature.cfd.models.CfdPosition
import io.soldemex.cryptotradingacademy.feature.cfd.models.SymbolState
import io.soldemex.cryptotradingacademy.feature.cfd.models.TradeBalance
import io.soldemex.cryptotradingacademy.feature.cfd.models.TradingStatistic
import io.soldemex.cryptotradingacademy.feature.trading.fragments.market.SymbolInfoState
import io.soldemex.cryptotradingacademy.feature.trading.fragments.market.TickerInfoState
import io.soldemex.cryptotradingacademy.feature.trading.fragments.trading.Symbol
import io.soldemex.cryptotradingacademy.feature.trading.trade.details.CfdTrade
import io.soldemex.cryptotradingacademy.feature.home.Header
import model.UserInfo
import models.Avatar
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's client of its backend (HTTP and JSON). Streams that the interactors keep up to date
 * come as Rx Singles; what a screen asks for itself is a suspend call.
 */
class RemoteRepository(baseUrl: String) {

    private val api: BackendApi = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient())
        .addConverterFactory(GsonConverterFactory.create(Gson()))
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .build()
        .create(BackendApi::class.java)

    fun user(): Single<UserInfo> = api.user()

    /**
     * Asks the backend for the signed-in user again.
     */
    suspend fun refreshUser(): UserInfo = api.currentUser()

    fun userRank(): Single<Int> = api.userRank()

    fun userAvatar(): Single<Avatar> = api.userAvatar()

    fun homeHeader(): Single<Header> = api.homeHeader()

    fun balance(): Single<TradeBalance> = api.balance()

    fun positions(): Single<List<CfdPosition>> = api.positions()

    fun orders(): Single<List<CfdOrder>> = api.orders()

    fun trades(): Single<List<CfdTrade>> = api.trades()

    fun history(): Single<History> = api.history()

    fun symbolStates(): Single<List<SymbolState>> = api.symbols()

    fun symbolInformation(): Single<List<CfdSymbolInformationInteractor.CfdSymbolInformation>> =
        api.symbolInformation()

    fun tickers(): Single<List<TickerInfoState>> = api.tickers()

    fun watchList(): Single<List<SymbolInfoState>> = api.watchList()

    fun tradingStatistic(): Single<TradingStatistic> = api.tradingStatistic()

    /**
     * The symbols open for trading.
     */
    fun getSymbols(): Observable<List<Symbol>> =
        api.symbols().map { symbols -> symbols.map { Symbol(it.symbolCode) } }.toObservable()
}
