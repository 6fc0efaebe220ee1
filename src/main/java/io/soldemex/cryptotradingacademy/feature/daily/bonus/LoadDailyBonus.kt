package io.soldemex.cryptotradingacademy.feature.daily.bonus

/**
 * Loads today's bonus into the screen: its reward into rewardData, the bonus into stateData; a
 * failure goes to errorData.
 */
suspend fun loadDailyBonus(viewModel: DailyBonusViewModel) {
    // When load throws, neither rewardData nor stateData is posted, and the exception goes to
    // errorData.
    try {
        val bonus = viewModel.dailyBonusInteractor.load()
        viewModel.rewardData.postValue(bonus.reward)
        viewModel.stateData.postValue(bonus)
    } catch (e: Exception) {
        viewModel.errorData.postValue(e)
    }
}
