/*
 * Holds preference and analytics dependencies and exposes a single-shot navigation event; both
 * navigation properties refer to the same object.
 */
package io.soldemex.cryptotradingacademy.feature.splash

import base.BaseViewModel
import base.SingleLiveEvent

import preferences.PreferencesContainer

import analytics.AnalyticsInteractor

class SplashViewModel(
    val preferences: PreferencesContainer,
    val analyticsInteractor: AnalyticsInteractor,
) : BaseViewModel() {

    val navigationEvents = SingleLiveEvent<Any>()
    val navigationEventsView: SingleLiveEvent<Any> = navigationEvents
}
