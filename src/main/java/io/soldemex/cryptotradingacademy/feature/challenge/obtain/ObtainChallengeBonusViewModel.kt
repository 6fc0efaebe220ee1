/*
 * Lets the user claim the reward for the one challenge passed in the SavedStateHandle under
 * "EXTRA_CHALLENGE". The screen calls claimBonus, which runs the companion's claimChallengeBonus
 * in viewModelScope. That function asks RemoteRepository to claim the bonus for the challenge id
 * and then tracks an analytics event with the id and level. The returned challenge or the thrown
 * error is then routed to one of two LiveData objects.
 */
package io.soldemex.cryptotradingacademy.feature.challenge.obtain

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsInteractor
import base.BaseViewModel
import base.SingleLiveEvent
import base.ViewModelBinder
import kotlinx.coroutines.launch
import model.Challenge
import remote.RemoteRepository

class ObtainChallengeBonusViewModel(
    savedStateHandle: SavedStateHandle,
    private val remoteRepository: RemoteRepository,
    private val analyticsInteractor: AnalyticsInteractor,
) : BaseViewModel() {

    /**
     * Read once at construction with !!, so creating this view model without the extra throws a
     * NullPointerException.
     */
    val challenge: Challenge = savedStateHandle.get<Challenge>("EXTRA_CHALLENGE")!!
    private val bonusData = MutableLiveData<Any?>()
    private val bonusEvent = SingleLiveEvent<Any?>()
    private val viewModelBinder = ViewModelBinder(this)
    /**
     * Observes the same key as LiveData and exposes only the challenge's details to the screen.
     */
    val challengeDetails = savedStateHandle.getLiveData<Challenge>("EXTRA_CHALLENGE").map { it.details }

    val bonusLiveData = bonusData
    val bonusEventLiveData = bonusEvent

    /**
     * Claims the bonus from the screen: the claimed challenge goes to bonusLiveData, a failure to
     * bonusEventLiveData.
     */
    fun claimBonus(verified: Boolean) {
        viewModelScope.launch(viewModelBinder) {
            // runCatching wraps the whole suspend call, so an error from the repository or from
            // tracking ends up in bonusEvent rather than escaping the coroutine.
            runCatching { claimChallengeBonus(this@ObtainChallengeBonusViewModel, verified) }
                .onSuccess { bonusData.value = it }.onFailure { bonusEvent.value = it }
        }
    }

    companion object {
        private suspend fun claimChallengeBonus(
            viewModel: ObtainChallengeBonusViewModel, verified: Boolean
        ): Challenge {
            val challengeId = viewModel.challenge.id
            return viewModel.remoteRepository.claimBonus(
                challengeId = challengeId,
                verified = verified
            ).also {
                // Tracking runs in also, only after claimBonus has returned, so a failed claim
                // sends no analytics event.
                viewModel.analyticsInteractor.track(
                    action = "challengesAwardDidReceive",
                    parameters = mapOf(
                        "challengeId" to viewModel.challenge.id,
                        "level" to viewModel.challenge.level
                    )
                )
            }
        }
    }
}
