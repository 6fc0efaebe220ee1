/*
 * Turns the slot categories passed in through saved state into legend rows for display. Each row
 * has a name, a description and a win chance written as a percentage. The list is posted once,
 * from init.
 */
package io.soldemex.cryptotradingacademy.feature.slots.legend

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import java.math.BigDecimal
import java.text.DecimalFormat
import models.SlotCategory
import util.defaultFormatSymbols
import ui.SlotsLegendItem

class SlotsLegendViewModel(
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    val categoriesData = MutableLiveData<List<SlotsLegendItem>>()

    init {
        // EXTRA_CATEGORIES_INFO is required: with the !! operator, construction throws if the list
        // is missing.
        categoriesData.postValue(
            savedStateHandle.get<List<SlotCategory>>("EXTRA_CATEGORIES_INFO")!!
                .map {
                    // Example chance: a winProbability of 0.125 times 100 gives 12.500, which is
                    // stripped to 12.5 with scale 1 and shown as "12.5%". For 0.5, the value 50.0
                    // strips to 5E+1 with scale -1, which DecimalFormat treats as zero fraction
                    // digits, so it shows "50%".
                    SlotsLegendItem(
                        name = it.name,
                        description = it.description,
                        chance =
                            "${
                                it.winProbability
                                    .multiply(BigDecimal.valueOf(100L))
                                    .stripTrailingZeros()
                                    .let { percent ->
                                        // Show exactly as many fraction digits as the percentage has
                                        val format = DecimalFormat()
                                        format.decimalFormatSymbols = defaultFormatSymbols
                                        format.minimumFractionDigits = percent.scale()
                                        format.maximumFractionDigits = percent.scale()
                                        format.format(percent)
                                    }
                            }%"
                    )
                }
        )
    }
}
