/*
 * Builds the language list for a picker screen with the current language marked as selected. It
 * also decides, from the ads state and a saved-state extra, whether onboarding should follow when
 * the screen finishes. The language list is copied once at construction. The items are computed in
 * init from the interactor's current code. Navigation and finish events are exposed through
 * single-shot event holders that nothing in this class posts to.
 */
package io.soldemex.cryptotradingacademy.feature.language

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import language.LanguageInteractor
import language.LanguageItem
import ads.AppAdsInteractor
import ads.AppAdsInteractorImpl
import java.util.Locale
import language.Language
import base.SingleLiveEvent
import analytics.AnalyticsInteractor

class LanguageViewModel(
    appAdsInteractor: AppAdsInteractor,
    private val languageInteractor: LanguageInteractor,
    private val savedStateHandle: SavedStateHandle,
    private val analyticsInteractor: AnalyticsInteractor
) : ViewModel() {

    /**
     * toList copies the list once, so later changes to the interactor's list are not seen.
     */
    private val languages: List<Language> = languageInteractor.languages.toList()

    private val languagesLiveData = MutableLiveData<List<LanguageItem>>()
    val languageItemsLiveData = languagesLiveData

    private val navigationEvents = SingleLiveEvent<Any>()
    val navigationEventsLive = navigationEvents

    private val finishEvents = SingleLiveEvent<Any>()
    val finishEventsLive = finishEvents

    val openOnboardingOnFinish: MutableLiveData<Boolean>

    init {
        // This requires the injected interactor to be an AppAdsInteractorImpl, since canShowAds is
        // reached only through that cast.
        val openOnboarding = if ((appAdsInteractor as AppAdsInteractorImpl).canShowAds()) {
            // Onboarding opens on finish only when ads can be shown and the extra is true. An
            // absent extra counts as false.
            savedStateHandle.get<Boolean>("EXTRA_OPEN_ONBOARDING_ON_FINISH") ?: false
        } else {
            false
        }
        this.openOnboardingOnFinish = MutableLiveData(openOnboarding)

        languageItemsLiveData.value = getLanguages(languageInteractor.languageCode)
    }

    /**
     * Codes are compared after lowercasing with the English locale, so a current code of "EN"
     * selects the item with code "en". All other items are unselected, and the items keep the
     * order of the copied list.
     */
    fun getLanguages(currentLanguageCode: String): ArrayList<LanguageItem> =
        languages.map {
            LanguageItem(
                it.name,
                it.nativeName,
                currentLanguageCode.lowercase(Locale.ENGLISH) ==
                        it.code.lowercase(Locale.ENGLISH),
                it.code
            )
        } as ArrayList<LanguageItem>

}
