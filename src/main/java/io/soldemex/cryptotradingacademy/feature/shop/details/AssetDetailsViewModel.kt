/*
 * Backs an asset details screen. It reads a required asset and an optional shop flag from the
 * SavedStateHandle, and it exposes the asset through assetData from the moment the view model is
 * built. CFD trade balance updates from CfdTradeBalanceInteractor are moved to the main scheduler
 * and posted to cfdBalance, and the subscription is registered in the base class's disposables.
 * When the view model is cleared, it also clears the profile cache repository's subscriptions.
 */
package io.soldemex.cryptotradingacademy.feature.shop.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import observers.CallbackObserver
import remote.RemoteRepository
import kotlinx.coroutines.launch
import interactors.CfdTradeBalanceInteractor
import profilecache.ProfileCacheRepository
import base.BaseViewModel
import base.ViewModelBinder
import shopmodel.ShopTileNew
import analytics.AnalyticsInteractor
import providers.DispatchersProvider
import providers.RxSchedulersProvider

class AssetDetailsViewModel(
    savedStateHandle: SavedStateHandle,
    rxSchedulersProvider: RxSchedulersProvider,
    private val repository: RemoteRepository,
    private val profileCacheRepository: ProfileCacheRepository,
    private val dispatchersProvider: DispatchersProvider,
    private val cfdTradeBalanceInteractor: CfdTradeBalanceInteractor,
    private val analyticsInteractor: AnalyticsInteractor
) :
    BaseViewModel() {

    /**
     * The !! means construction throws NullPointerException unless the screen was opened with
     * EXTRA_ASSET, so every caller must supply it.
     */
    private val asset = savedStateHandle.get<ShopTileNew>("EXTRA_ASSET")!!
    /**
     * A missing EXTRA_IS_SHOP_ASSET reads as false.
     */
    private val isShopAsset = savedStateHandle.get<Boolean>("EXTRA_IS_SHOP_ASSET")
        ?: false

    private val _sellEvent = MutableLiveData<ShopTileNew>()
    val sellEvent: LiveData<ShopTileNew> = _sellEvent

    /**
     * Starts out holding the saved-state asset, so the first observer gets it without any load.
     */
    private val _assetData = MutableLiveData(asset)
    val assetData: LiveData<ShopTileNew> = _assetData

    private val _balance = MutableLiveData<Double?>()
    val balance: LiveData<Double?> = _balance

    private val _cfdBalance = MutableLiveData<Any>()
    val cfdBalance: LiveData<Any> = _cfdBalance

    private val _symbolicPosition = MutableLiveData<List<Any>>()
    val symbolicPosition: LiveData<List<Any>> = _symbolicPosition

    val viewModelBinder = ViewModelBinder(this)

    init {
        val balanceObserver = CallbackObserver({ balance: Any ->
                   _cfdBalance.postValue(balance)
            }, {
            })
        // distinctUntilChanged drops a balance equal to the one just before it, so cfdBalance only
        // gets posted values that differ.
        cfdTradeBalanceInteractor.balanceUpdates.hide().observeOn(rxSchedulersProvider.mainScheduler).distinctUntilChanged()
            .subscribe(balanceObserver)
        disposables.add(balanceObserver)


        viewModelScope.launch(viewModelBinder + dispatchersProvider.io) {

        }
    }

    override fun onCleared() {
        super.onCleared()
        // Runs after the base cleanup and empties the shared profile cache subscriptions that this
        // screen's lifetime holds.
        profileCacheRepository.subscriptions.clear()
    }
}
