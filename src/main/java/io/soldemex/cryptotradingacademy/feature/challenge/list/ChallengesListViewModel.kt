/*
 * Keeps the challenge list screen's content in the SavedStateHandle under "KEY_CONTENT" and
 * publishes it as a list of ChallengeItem rows. On creation it publishes an empty list, then asks
 * RemoteRepository for the challenges on the io dispatcher. A non-null response replaces the
 * stored content, and a null response fires the error event instead. Every update goes through
 * updateContent, which writes the handle first and then rebuilds the rows from it, so the rows
 * match the stored content.
 */
package io.soldemex.cryptotradingacademy.feature.challenge.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsInteractor
import base.SingleLiveEvent
import base.ViewModelBinder
import challengelist.ChallengeItem
import challenges.ChallengeContent
import formatting.formatAmount
import kotlinx.coroutines.launch
import providers.DispatchersProvider
import remote.RemoteRepository
import rewards.rewardAmount

class ChallengesListViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val remoteRepository: RemoteRepository,
    dispatchersProvider: DispatchersProvider,
    private val analyticsInteractor: AnalyticsInteractor
) : ViewModel() {

    val loadingState = SingleLiveEvent<Unit>()
    val contentData = MutableLiveData<List<ChallengeItem>>()
    /**
     * Same object as contentData, not a read-only view, so observers of content get every posted
     * list; error is likewise the same object as errorData.
     */
    val content = contentData
    val errorData = SingleLiveEvent<Unit>()
    val error = errorData

    init {
        val viewModelBinder = ViewModelBinder(this)

        // Start from empty content until the server responds
        getContent()
        // This replaces any content already held under KEY_CONTENT, so the screen shows an empty
        // list until the server answers.
        updateContent(
            content = ChallengeContent(
                challenges = emptyList(),
                registrationBonus = 0,
                cfdCommission = 0
            )
        )
        // update content from server
        viewModelScope.launch(context = viewModelBinder + dispatchersProvider.io) {
            // Missing fields in a response fall back to an empty list and zero amounts; only a
            // null result from getChallenges leads to the error event.
            remoteRepository.getChallenges()?.let {
                updateContent(
                    content = ChallengeContent(
                        challenges = it.challenges.orEmpty(),
                        cfdCommission = it.cfdCommissionPercent ?: 0,
                        registrationBonus = it.registrationBonus ?: 0
                    )
                )
            } ?: errorData.asyncCall()
        }
    }

    /**
     * Falls back to an empty content with zero bonus and zero commission when nothing is stored,
     * so callers never receive null.
     */
    fun getContent() = savedStateHandle.get<ChallengeContent>("KEY_CONTENT")
        ?: ChallengeContent(
            challenges = emptyList(),
            registrationBonus = 0,
            cfdCommission = 0
        )

    /**
     * Stores first and then reads back through getContent(), so the items are built from what the
     * handle now holds. The list is posted, as the server update calls this on the io dispatcher.
     */
    fun updateContent(content: ChallengeContent) {
        savedStateHandle["KEY_CONTENT"] = content
        val itemsList: MutableList<ChallengeItem> = arrayListOf()
        // Each stored challenge becomes one item; its reward is computed by rewardAmount and
        // turned into text by formatAmount, and the other fields are copied from the challenge and
        // its details.
        getContent().challenges.forEach {
            itemsList.add(
                ChallengeItem(
                    id = it.id,
                    coinIcon = it.details.coinIcon,
                    reward = formatAmount(rewardAmount(it), false),
                    level = it.level,
                    description = it.details.description,
                    price = it.details.price,
                    priceFormatted = it.details.priceFormatted,
                    isCompleted = it.isCompleted,
                    title = it.details.title,
                    progress = it.progress
                )
            )
        }
        contentData.postValue(itemsList)
    }
}
