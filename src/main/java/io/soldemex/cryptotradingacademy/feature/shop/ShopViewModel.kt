/*
 * Builds the shop list: a balance header followed by skin items from cached shop content. On
 * construction it subscribes to the balance stream, which posts into balanceData, and to the shop
 * cache source, which feeds setContent; it then starts a cache refresh. setContent writes the
 * content to saved state first, and every later read goes through currentContent, so the list
 * reflects the stored copy.
 */
package io.soldemex.cryptotradingacademy.feature.shop

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import java.math.BigDecimal
import callbacks.ConsumerObserver
import interactors.CfdTradeBalanceInteractor
import formatting.formatBalance
import shopcache.ShopCacheRepository
import base.BaseViewModel
import base.ViewModelBinder
import shopitems.ShopItemsFactory
import shopmodel.ShopContent
import shopui.BalanceHeaderItem
import shopui.EmptySkinsItem
import providers.RxSchedulersProvider

class ShopViewModel(
    rxSchedulersProvider: RxSchedulersProvider,
    private val shopCacheRepository: ShopCacheRepository,
    private val savedStateHandle: SavedStateHandle,
    private val cfdTradeBalanceInteractor: CfdTradeBalanceInteractor,
    private val itemsFactory: ShopItemsFactory,
) : BaseViewModel() {

    private val itemsLiveData = MutableLiveData<Any>()
    val items = itemsLiveData

    private val balance = MutableLiveData<Any>()
    val balanceData = balance
    private val error = MutableLiveData<Any>()
    private val loadingLiveData = MutableLiveData<Boolean>()
    val loading = loadingLiveData

    private val binder = ViewModelBinder(this)

    init {
        // Loading stays true until the first content reaches setContent.
        loading.postValue(true)

        val balanceSource =
            cfdTradeBalanceInteractor.balanceRepository.observeBalance()
                .observeOn(rxSchedulersProvider.computation)
                .toObservable()
        val observer = ConsumerObserver({ balance.postValue(it) }, { error.postValue(it) })
        balanceSource.subscribe(observer)
        compositeDisposable.add(observer)

        val cache = shopCacheRepository.cache
        subscribeTo(cache.source, rxSchedulersProvider) { setContent(it) }
        // The refresh disposable is held in the repository's collection, which onCleared clears.
        shopCacheRepository.disposables.add(cache.refresh())
    }

    override fun onCleared() {
        super.onCleared()

        shopCacheRepository.disposables.clear()
    }

    private fun currentContent(): ShopContent =
        savedStateHandle.get<ShopContent>("KEY_CONTENT") ?: ShopContent(BigDecimal.ZERO, null, emptySet())

    private fun setContent(content: ShopContent) {
        savedStateHandle["KEY_CONTENT"] = content

        itemsLiveData.postValue(mutableListOf<Any>().apply {
            add(
                BalanceHeaderItem(
                    formatBalance(currentContent().balance),
                )
            )
            // Null skins leave only the balance header. An empty map adds EmptySkinsItem and
            // returns from let, which skips createItems.
            currentContent().skins?.let { skinsRawMap ->
                val skinsMap = if (skinsRawMap.isEmpty()) {
                    add(EmptySkinsItem())
                    return@let
                } else {
                    // An empty filter shows every category; otherwise only the listed keys remain,
                    // so filter {A} over keys {A, B} keeps only A.
                    if (currentContent().filter.isEmpty()) {
                        skinsRawMap
                    } else {
                        skinsRawMap.filterKeys { currentContent().filter.contains(it) }
                    }
                }
                addAll(itemsFactory.createItems(skinsMap))
            }
        })
        loading.postValue(false)
    }

}
