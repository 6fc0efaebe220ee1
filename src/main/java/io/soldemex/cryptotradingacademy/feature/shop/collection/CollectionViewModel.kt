/*
 * Shows a collection of add-on items grouped by category, either the viewer's own or another
 * user's. With no EXTRA_USER_ID it treats the collection as its own: it subscribes to the profile
 * cache and refreshes it. With an id it fetches that user's collection in a coroutine. Both paths
 * end in showItems, which groups the items, stores them into saved state through setContent and
 * may post a category filter. Reads after setContent go through currentContent, so they see the
 * stored copy.
 */
package io.soldemex.cryptotradingacademy.feature.shop.collection

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import remote.RemoteRepository
import model.CollectionItem
import kotlinx.coroutines.launch
import profilecache.ProfileCacheRepository
import base.BaseViewModel
import base.ViewModelBinder
import collectionmodel.CollectionContent
import shopitems.ShopItemsFactory
import shopmodel.CategoryFilter
import providers.RxSchedulersProvider

class CollectionViewModel(
    rxSchedulersProvider: RxSchedulersProvider,
    private val savedStateHandle: SavedStateHandle,
    private val profileCacheRepository: ProfileCacheRepository,
    private val remoteRepository: RemoteRepository,
    private val itemsFactory: ShopItemsFactory
) : BaseViewModel() {

    private val userId = savedStateHandle.get<String>("EXTRA_USER_ID")

    private val itemsLiveData = MutableLiveData<Any>()
    val items = itemsLiveData

    private val categoriesLiveData = MutableLiveData<Any>()
    private val progressLiveData = MutableLiveData<Boolean>()
    private val ownCollectionLiveData = MutableLiveData<Boolean>()
    private val binder = ViewModelBinder(this)
    val categories = categoriesLiveData
    val progress = progressLiveData
    val ownCollection = ownCollectionLiveData

    init {
        // This is the own collection exactly when no user id was passed.
        ownCollection.value = userId == null
        if (userId == null) {
            // Progress is raised only on the own-collection path.
            progress.value = true
            val cache = profileCacheRepository.cache
            subscribeTo(cache.source, rxSchedulersProvider) { showItems(this, it) }
            // The refresh disposable lives in the repository's collection, which is cleared in
            // onCleared.
            profileCacheRepository.disposables.add(cache.refresh())
        } else {
            viewModelScope.launch(binder) {
                loadCollection(this@CollectionViewModel, userId)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()

        profileCacheRepository.disposables.clear()
    }

    private fun currentContent(): CollectionContent =
        savedStateHandle.get<CollectionContent>("KEY_CONTENT") ?: CollectionContent(emptyMap(), emptySet())

    private fun setContent(content: CollectionContent) {
        savedStateHandle["KEY_CONTENT"] = content

        itemsLiveData.postValue(mutableListOf<Any>().apply {
            // An empty filter shows all categories; otherwise only the categories in the filter
            // are turned into items.
            val addonsMap = if (currentContent().filter.isEmpty()) {
                currentContent().itemsByCategory
            } else {
                currentContent().itemsByCategory.filterKeys { it in currentContent().filter }
            }
            addAll(itemsFactory.createItems(addonsMap))
        })
    }

    companion object {
        fun showItems(
            model: CollectionViewModel,
            items: List<CollectionItem>
        ) {
            val content = model.currentContent()

            // Items are grouped by their add-on's category, so categories X, X, Y give X with two
            // items and Y with one.
            val groupedItems = items.groupBy { it.addon.category }
            // copy keeps the stored filter and replaces only the grouped items.
            model.setContent(content.copy(itemsByCategory = groupedItems))

            val groupedContent = model.currentContent()
            val categories = groupedContent.itemsByCategory.map { it.key }.toSet()

            val currentContent = model.currentContent()
            // Pairs every category present with the currently stored filter.
            val categoryFilter = CategoryFilter(categories, currentContent.filter)
            // category filter is only offered when there is more than one category
            if (categories.size > 1) {
                model.categoriesLiveData.postValue(categoryFilter)
            }
        }

        /**
         * Fetches the given user's collection and shows it.
         */
        suspend fun loadCollection(model: CollectionViewModel, userId: String) =
            showItems(model, model.remoteRepository.fetchCollection(userId))
    }

}
