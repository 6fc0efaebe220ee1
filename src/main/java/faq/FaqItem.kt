package faq

import androidx.annotation.StringRes

/**
 * One question of the FAQ: its title and its answer, as string resources.
 */
data class FaqItem(@StringRes val titleRes: Int, @StringRes val descriptionRes: Int)
