/*
 * Turns the lucky-spin categories passed through the saved state into legend rows of title, colour
 * and resolved chance.
 */
package io.soldemex.cryptotradingacademy.feature.lucky.spin.legend

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import legenditem.LegendItem

import spin.LuckySpinCategory

import util.ValueUtils

class LuckySpinLegendViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    val categories: MutableLiveData<List<LegendItem>> = MutableLiveData()

    init {
        // "EXTRA_CATEGORIES_INFO" must be present, because !! throws a NullPointerException when
        // the key is absent.
        categories.setValue(
            savedStateHandle.get<List<LuckySpinCategory>>("EXTRA_CATEGORIES_INFO")!!
                .map { LegendItem(it.title, it.color, ValueUtils.resolveDefault(it.chance)) }
        )
    }
}
