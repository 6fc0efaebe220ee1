/*
 * Checks the language, settings, FAQ, article and splash ViewModels and the SeeMoreTextView
 * widget, mostly by reading LiveData values right after the app factory has built the ViewModel.
 * The language test runs under a German resource qualifier and expects German to be the selected
 * item. The FAQ test turns resource ids back into entry names to check the questions, in order, by
 * name.
 */
package io.soldemex.cryptotradingacademy.misc

import academy.gocrypto.trading.R
import android.view.View.MeasureSpec
import androidx.activity.ComponentActivity
import faq.FaqItem
import language.LanguageItem
import io.soldemex.cryptotradingacademy.AppTest
import io.soldemex.cryptotradingacademy.common.ui.widgets.SeeMoreTextView
import io.soldemex.cryptotradingacademy.feature.articles.details.ArticleDetailsViewModel
import io.soldemex.cryptotradingacademy.feature.articles.list.ArticlesListViewModel
import io.soldemex.cryptotradingacademy.feature.faq.FaqViewModel
import io.soldemex.cryptotradingacademy.feature.language.LanguageViewModel
import io.soldemex.cryptotradingacademy.feature.languagesettings.LanguageSettingsViewModel
import io.soldemex.cryptotradingacademy.feature.preferences.PreferencesViewModel
import io.soldemex.cryptotradingacademy.feature.splash.SplashViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/**
 * Languages, settings, FAQ, articles, splash and the see-more text.
 */
class SettingsAndContentTest : AppTest() {

    /**
     * The qualifier runs the app with German as its configured locale.
     */
    @Test
    @Config(qualifiers = "de")
    fun languagesAreTheInteractorsWithTheCurrentOneSelected() {
        // Expected order: English, Spanish, German, Russian, each with an English name, a native
        // name, a selected flag and a code.
        val expected = listOf(
            LanguageItem("English", "English", false, "en"),
            LanguageItem("Spanish", "Español", false, "es"),
            LanguageItem("German", "Deutsch", true, "de"),
            LanguageItem("Russian", "Русский", false, "ru")
        )
        assertEquals(expected, viewModel<LanguageViewModel>().languageItemsLiveData.value)
        val settings = viewModel<LanguageSettingsViewModel>()
        // The settings screen must show the same list as the language screen.
        assertEquals(expected, settings.languagesLiveData.value)
        // The code is expected to match regardless of case: "RU" selects the item whose code is
        // ru.
        assertEquals("ru", settings.getLanguages("RU").single { it.isSelected }.code)
    }

    @Test
    fun onboardingOpensOnFinishOnlyWhenTheExtraAsks() {
        // Without the extra the flag is false; true and false pass through as given.
        assertEquals(false, viewModel<LanguageViewModel>().openOnboardingOnFinish.value)
        val extra = "EXTRA_OPEN_ONBOARDING_ON_FINISH"
        assertEquals(true, viewModel<LanguageViewModel>(extra to true).openOnboardingOnFinish.value)
        assertEquals(false, viewModel<LanguageViewModel>(extra to false).openOnboardingOnFinish.value)
    }

    @Test
    fun settingsShowTheVersionAndOnlyTheFinalProgress() {
        // The observer records every emitted value, so the test can check that the only value
        // emitted is the final false.
        val vm = viewModel<PreferencesViewModel>()
        val progress = mutableListOf<Boolean>()
        vm.progressData.observeForever { progress += it }
        // The version text is the version name followed by the version code in parentheses.
        assertEquals("1.1.19 (72)", vm.appVersion.value)
        await(vm.progressData)
        assertEquals(listOf(false), progress)
    }

    @Test
    fun faqListsEightQuestionsInOrder() {
        val items = viewModel<FaqViewModel>().faqItemsSource.value!!
        val names = listOf(
            "GeneralQuestions_WhatIsCryptoTradingSimulator", "GeneralQuestions_HowToStartUsingSimulator",
            "GeneralQuestions_AvailableCryptocurrencies", "FinancialQuestions_ImpactOnRealMarket",
            "FinancialQuestions_CanIInvestRealMoney", "FinancialQuestions_HowToWithdrawMoney",
            "TechnicalSupportAndResources_WhereToSeekHelp", "TechnicalSupportAndResources_EducationalResources"
        )
        val resources = app.resources
        // Each item's title and description resources must be named FAQ_<name>_title and
        // FAQ_<name>_desc, in the order listed.
        assertEquals(names.map { "FAQ_${it}_title" to "FAQ_${it}_desc" }, items.map {
            resources.getResourceEntryName(it.titleRes) to resources.getResourceEntryName(it.descriptionRes)
        })
        // The first item must hold exactly these two resource ids.
        assertEquals(
            FaqItem(R.string.FAQ_GeneralQuestions_WhatIsCryptoTradingSimulator_title, R.string.FAQ_GeneralQuestions_WhatIsCryptoTradingSimulator_desc),
            items.first()
        )
    }

    @Test
    fun articlesHoldTheirStateAndShowTheContentPassed() {
        // A new list ViewModel has no refresh event yet.
        assertNull(viewModel<ArticlesListViewModel>().refreshEvent.value)
        // The article content arrives unchanged through the saved-state extra.
        val details = viewModel<ArticleDetailsViewModel>("EXTRA_ARTICLE_CONTENT" to "How to read a chart")
        assertEquals("How to read a chart", details.articleContent.value)
    }

    @Test
    fun splashExposesItsNavigationEvents() {
        val vm = viewModel<SplashViewModel>()
        // Both properties must be the same object, so observers of the public view see what the
        // ViewModel posts.
        assertSame(vm.navigationEvents, vm.navigationEventsView)
        assertNull(vm.navigationEventsView.value)
    }

    @Test
    fun seeMoreTextShowsTheTextOfItsAttributes() {
        // The widget gets an activity context; it is measured and laid out at 300 pixels wide
        // before its text is read.
        val context = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.text, "Learn to trade step by step")
            .addAttribute(android.R.attr.textSize, "14sp")
            .build()
        val view = SeeMoreTextView(context, attrs)
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED)
        view.layout(0, 0, 300, view.measuredHeight)
        assertEquals("Learn to trade step by step", view.text.toString())
        // Also checks that the colorBlue resource resolves to the given ARGB literal.
        assertEquals(0xFF1E6FD9.toInt(), context.getColor(io.soldemex.cryptotradingacademy.R.color.colorBlue))
    }
}
