/*
 * Exposes the article content saved under EXTRA_ARTICLE_CONTENT as LiveData that also follows
 * later changes to that key.
 */
package io.soldemex.cryptotradingacademy.feature.articles.details

import androidx.lifecycle.SavedStateHandle
import base.BaseViewModel

class ArticleDetailsViewModel(
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    val articleContent = savedStateHandle.getLiveData<Any>("EXTRA_ARTICLE_CONTENT")

}
