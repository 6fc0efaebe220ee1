/*
 * Declares an empty lifecycle ViewModel that holds no state and runs no logic.
 */
package io.soldemex.cryptotradingacademy.feature.deal.closed

import androidx.lifecycle.ViewModel

class ClosedDealViewModel() :
    ViewModel() {

}
