/*
 * Builds the order list for a symbol screen. Each distinct emission of the symbol information
 * stream is observed on the main scheduler. ordersCache then rebuilds the items from the
 * OrdersContent stored in saved state and publishes them to orders. Errors go to both errorEvent
 * and errorMessage.
 */
package io.soldemex.cryptotradingacademy.feature.tourney.fragments.orders

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import tourneycontent.OrdersContent

import interactors.SymbolInformationInteractor
import interactors.CfdOrdersInteractor

import base.BaseViewModel

import tourneydata.ItemsProvider
import tourneydata.PriceCache

import providers.RxSchedulersProvider

class TourneyOrdersViewModel(
    private val rxSchedulersProvider: RxSchedulersProvider,
    private val savedStateHandle: SavedStateHandle,
    ordersCache: PriceCache,
    private val ordersInteractor: CfdOrdersInteractor,
    private val symbolInformationInteractor: SymbolInformationInteractor,
) : BaseViewModel() {

    /**
     * Holds the injected cache through its ItemsProvider type, which is the type createItems is
     * called on.
     */
    private val ordersCache: ItemsProvider = ordersCache

    val symbolCode = savedStateHandle.get<String>("ARG_SYMBOL_CODE")
    val orders = MutableLiveData<List<Any>>()
    val errorMessage = MutableLiveData<CharSequence>()

    init {
        disposables.add(
            symbolInformationInteractor.symbolsSubject.hide().observeOn(rxSchedulersProvider.main).distinctUntilChanged().subscribe(
                {
                    // Reading content here works during init because content is a getter with no
                    // backing field, and it is evaluated afresh on each emission.
                    orders.value = ordersCache.createItems(content)
                },
                { error ->
                    errorEvent.postValue(error)

                    // This may set null when the throwable has no message.
                    errorMessage.value = error.message
                },
            ),
        )
    }

    /**
     * Falls back to an empty OrdersContent when nothing is stored under "KEY_CONTENT".
     */
    val content: OrdersContent get() = savedStateHandle.get<OrdersContent>("KEY_CONTENT") ?: OrdersContent()
}
