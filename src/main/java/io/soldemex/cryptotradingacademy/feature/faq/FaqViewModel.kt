/*
 * Publishes a fixed FAQ list once, at creation, through LiveData. The companion holds eight pairs
 * of string resource ids, each a title and a description. Init turns every pair into a FaqItem in
 * the same order. No input is taken, and the list never changes afterwards, so observers always
 * receive the same eight entries.
 */
package io.soldemex.cryptotradingacademy.feature.faq

import academy.gocrypto.trading.R
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import faq.FaqItem
import base.BaseViewModel

class FaqViewModel(
) : BaseViewModel() {

    /**
     * Private and mutable so that only this class can set the list; observers read it through
     * faqItemsSource.
     */
    private val faqItemsLiveData = MutableLiveData<List<FaqItem>>()
    val faqItemsSource: LiveData<List<FaqItem>> = faqItemsLiveData

    companion object {
        /**
         * The first id of each pair is the title and the second is the description; their order
         * here is the order shown.
         */
        private val faqItems = listOf(
            Pair(
                R.string.FAQ_GeneralQuestions_WhatIsCryptoTradingSimulator_title,
                R.string.FAQ_GeneralQuestions_WhatIsCryptoTradingSimulator_desc
            ),
            Pair(
                R.string.FAQ_GeneralQuestions_HowToStartUsingSimulator_title,
                R.string.FAQ_GeneralQuestions_HowToStartUsingSimulator_desc
            ),
            Pair(
                R.string.FAQ_GeneralQuestions_AvailableCryptocurrencies_title,
                R.string.FAQ_GeneralQuestions_AvailableCryptocurrencies_desc
            ),
            Pair(
                R.string.FAQ_FinancialQuestions_ImpactOnRealMarket_title,
                R.string.FAQ_FinancialQuestions_ImpactOnRealMarket_desc
            ),
            Pair(
                R.string.FAQ_FinancialQuestions_CanIInvestRealMoney_title,
                R.string.FAQ_FinancialQuestions_CanIInvestRealMoney_desc
            ),
            Pair(
                R.string.FAQ_FinancialQuestions_HowToWithdrawMoney_title,
                R.string.FAQ_FinancialQuestions_HowToWithdrawMoney_desc
            ),
            Pair(
                R.string.FAQ_TechnicalSupportAndResources_WhereToSeekHelp_title,
                R.string.FAQ_TechnicalSupportAndResources_WhereToSeekHelp_desc
            ),
            Pair(
                R.string.FAQ_TechnicalSupportAndResources_EducationalResources_title,
                R.string.FAQ_TechnicalSupportAndResources_EducationalResources_desc
            )
        )
    }

    init {
        // Maps by position only: it keeps the order and count, with no filtering or deduplication.
        val faqList = faqItems.map { faqItem ->
            FaqItem(
                titleRes = faqItem.first,
                descriptionRes = faqItem.second,
            )
        }
        // Set synchronously during construction, so the first observer already receives the full
        // list.
        faqItemsLiveData.value = faqList
    }
}
