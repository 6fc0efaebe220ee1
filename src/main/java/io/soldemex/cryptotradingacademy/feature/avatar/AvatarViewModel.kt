/*
 * Loads the avatar catalogue in the background when the view model is created. It sorts the
 * avatars, groups them by category and saves the result in the saved state under one content key.
 * It then turns that content into a flat list for display, with a category header followed by one
 * row per avatar. Filters are published with every loaded category and the current selection, and
 * all later reads go through the saved state.
 */
package io.soldemex.cryptotradingacademy.feature.avatar

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import avataritems.AvatarCategoryHeader
import avataritems.AvatarRow
import avatarstate.Content
import avatarstate.Filters
import base.BaseViewModel
import base.SingleLiveEvent
import base.ViewModelBinder
import comparators.AvatarComparator
import kotlinx.coroutines.launch
import models.Avatar
import providers.DispatchersProvider
import remote.RemoteRepository

internal class AvatarViewModel(
    private val dispatchersProvider: DispatchersProvider,
    private val repository: RemoteRepository,
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    private val mutableContent = MutableLiveData<List<Any>>()
    private val mutableItems = MutableLiveData<Map<String, List<Avatar>>>()
    private val mutableSelection = MutableLiveData<Set<String>>()
    private val mutableFilters = MutableLiveData<Filters>()
    private val mutableEvents = SingleLiveEvent<Any>()
    private val mutableLoading = MutableLiveData(false)

    private val coroutineScope = ViewModelBinder(this)

    val items: LiveData<Map<String, List<Avatar>>>
        get() = mutableItems
    val selection: LiveData<Set<String>>
        get() = mutableSelection

    val content: LiveData<List<Any>>
        get() = mutableContent
    val events: SingleLiveEvent<Any>
        get() = mutableEvents

    val loading: LiveData<Boolean>
        get() = mutableLoading
    val filters: LiveData<Filters>
        get() = mutableFilters

    init {
        // Loading starts once, at construction, on the IO dispatcher, so values are delivered with
        // postValue rather than by setting them directly.
        viewModelScope.launch(coroutineScope.plus(dispatchersProvider.io)) { loadAvatars() }
    }

    /**
     * groupBy keeps encounter order, so categories come out in the order of their first avatar
     * after sorting, and each group stays sorted.
     */
    private suspend fun loadAvatars() {
        val result = repository.fetchAvatars()
            .sortedWith(AvatarComparator)
            .groupBy { it.data.type.category }
        // copy replaces only the items and keeps any saved selection and selected id, for example
        // after the process is recreated.
        updateItems(getContent().copy(items = result))
        // This runs after updateItems has stored the content, so the filter keys are the
        // categories just loaded.
        mutableFilters.postValue(Filters(getContent().items.map { it.key }.toSet(), getContent().selection))
    }

    /**
     * With nothing saved yet, this means no items, no category selection and no selected avatar.
     */
    private fun getContent() =
        savedStateHandle.get<Content>("KEY_CONTENT") ?: Content(emptyMap(), emptySet(), null)

    private fun updateItems(content: Content) {
        // The content must be stored first, because every read below goes through getContent and
        // so reads the saved state.
        savedStateHandle.set("KEY_CONTENT", content)
        val result = arrayListOf<Any>()
        // An empty selection means no filtering. Otherwise only the selected categories remain;
        // for example, items {A, B} with selection {B} give B's header and then B's rows.
        val filteredItems = if (getContent().selection.isEmpty()) {
            getContent().items
        } else {
            getContent().items.filterKeys { getContent().selection.contains(it) }
        }
        filteredItems.forEach {
            result.add(AvatarCategoryHeader(title = it.key))
            it.value.forEach { avatar ->
                result.add(
                    AvatarRow(
                        id = avatar.data.id,
                        url = avatar.data.url,
                        isPremium = avatar.isPremium,
                        selected = getContent().selected == avatar.data.id
                    )
                )
            }
        }
        mutableContent.postValue(result)
    }
}
