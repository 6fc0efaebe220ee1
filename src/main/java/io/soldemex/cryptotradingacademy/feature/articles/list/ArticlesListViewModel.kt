/*
 * Holds the LiveData containers for the article list screen: the articles, the loading and error
 * states, and a one-shot refresh event. It extends ViewModel directly and passes itself to a
 * ViewModelBinder. Its constructor parameters are not kept as properties.
 */
package io.soldemex.cryptotradingacademy.feature.articles.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import language.LanguageInteractor
import remote.ArticlesRemoteRepository
import base.SingleLiveEvent
import base.ViewModelBinder
import providers.DispatchersProvider

class ArticlesListViewModel(
    dispatchersProvider: DispatchersProvider,
    articlesRemoteRepository: ArticlesRemoteRepository,
    languageInteractor: LanguageInteractor
) : ViewModel() {

    private val articlesState = MutableLiveData<Any>()
    private val eventBus = ViewModelBinder(this)
    val refreshEvent = SingleLiveEvent<Any>()
    private val loadingState = MutableLiveData<Any>()
    private val errorState = MutableLiveData<Any>()
}
