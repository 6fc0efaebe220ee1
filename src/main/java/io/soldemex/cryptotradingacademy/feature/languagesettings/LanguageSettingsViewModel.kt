/*
 * Supplies the settings screen with the available languages, each flagged as selected when its
 * code matches the interactor's current language code, computed once in init.
 */
package io.soldemex.cryptotradingacademy.feature.languagesettings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import language.LanguageInteractor
import language.LanguageItem
import java.util.Locale
import language.Language
import analytics.AnalyticsInteractor

class LanguageSettingsViewModel(
    private val languageInteractor: LanguageInteractor,
    private val analyticsInteractor: AnalyticsInteractor
) : ViewModel() {

    private val languages: List<Language> = languageInteractor.languages.toList()

    private val languagesMutable = MutableLiveData<List<LanguageItem>>()
    val languagesLiveData = languagesMutable

    init {
        languagesLiveData.value = getLanguages(languageInteractor.languageCode)
    }

    /**
     * Both codes are lowercased with the English locale before comparing, so "PT" and "pt" count
     * as the same language. The result keeps the order of the copied list.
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
