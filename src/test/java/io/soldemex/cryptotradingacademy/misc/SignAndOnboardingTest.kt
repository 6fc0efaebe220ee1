/*
 * Checks the sign-in and onboarding view models against the test app and fake backend that AppTest
 * provides. Each test builds a view model, changes config or backend state where needed, and then
 * asserts on its LiveData. Private LiveData fields are read by reflection through live, which
 * looks a field up by name on the runtime class, so a renamed field fails with
 * NoSuchFieldException at run time and not at compile time. The consent tests record loading and
 * navigation emissions in order, then read preferences back through a new PreferencesContainer and
 * not the one in app.dependencies.
 */
package io.soldemex.cryptotradingacademy.misc

import academy.gocrypto.trading.R
import android.os.Looper.getMainLooper
import androidx.activity.ComponentActivity
import androidx.lifecycle.LiveData
import auth.TitleState
import io.soldemex.cryptotradingacademy.AppTest
import io.soldemex.cryptotradingacademy.feature.onboarding.OnboardingViewModel
import io.soldemex.cryptotradingacademy.feature.password.RestorePasswordViewModel
import io.soldemex.cryptotradingacademy.feature.sign.SignWithEmailViewModel
import io.soldemex.cryptotradingacademy.feature.sign.start.SignStartViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import preferences.PreferencesContainer
import auth.SignState

/**
 * Sign-in start, sign in with e-mail, restore password, onboarding.
 */
class SignAndOnboardingTest : AppTest() {

    /** A LiveData the screen keeps private. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> Any.live(name: String) =
        javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) as LiveData<T>

    @Test
    fun signStartOffersEmailOnlyWhenConfigured() {
        // The first instance is built before setConfig, so false is the value with the flag unset;
        // a new instance is built after setConfig and the first one is not reused.
        assertEquals(false, viewModel<SignStartViewModel>().signWithEmailEvent.value)
        setConfig("signEmailEnabled" to true)
        assertEquals(true, viewModel<SignStartViewModel>().signWithEmailEvent.value)
    }

    @Test
    fun signWithEmailSendsTheInitialStateOnce() {
        assertEquals(SignState.SING_IN, viewModel<SignWithEmailViewModel>().initialStateLiveData.value)
        // Without an extra the initial state is SING_IN; passing EXTRA_STATE as SIGN_UP should
        // change both stateEvent and initialStateLiveData.
        val vm = viewModel<SignWithEmailViewModel>("EXTRA_STATE" to SignState.SIGN_UP)
        // A set-up activity is the LifecycleOwner because observe only delivers values while its
        // owner is at least STARTED.
        val owner = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val first = mutableListOf<SignState>()
        val later = mutableListOf<SignState>()
        // Two observers on one owner: only the first one registered receives SIGN_UP, so
        // stateEvent hands its value to a single observer and not to each of them.
        vm.stateEvent.observe(owner) { first += it }
        vm.stateEvent.observe(owner) { later += it }
        // Idling the main looper runs pending main-thread posts before the lists are compared.
        shadowOf(getMainLooper()).idle()
        assertEquals(listOf(SignState.SIGN_UP), first)
        assertEquals(emptyList<SignState>(), later)
        assertEquals(SignState.SIGN_UP, vm.initialStateLiveData.value)
    }

    @Test
    fun restorePasswordShowsTheEmailStepAndValidates() {
        val vm = viewModel<RestorePasswordViewModel>()
        val subtitle = app.getString(R.string.auth_passwordReset_email_subTitle)
        assertEquals(TitleState(R.string.auth_passwordReset_email_title, subtitle), vm.titleLive.value)
        // Runs validateInputs and reads the three private flags; isValid is expected to equal
        // filled AND matching.
        fun check(password: String, confirmation: String, filled: Boolean, matching: Boolean) {
            vm.validateInputs(password, confirmation)
            assertEquals(filled, vm.live<Boolean>("hasCredentials").value)
            assertEquals(matching, vm.live<Boolean>("isPasswordMatching").value)
            assertEquals(filled && matching, vm.live<Boolean>("isValid").value)
        }
        check("secret", "secret", filled = true, matching = true)
        check("secret", "secrets", filled = true, matching = false)
        // Whitespace-only input counts as not filled but still matching, so the result is filled
        // false, matching true and valid false.
        check(" ", " ", filled = false, matching = true)
    }

    @Test
    fun onboardingBonusFollowsTheConfig() {
        assertEquals(false, viewModel<OnboardingViewModel>().isEnabled.value)
        setConfig("onboardingBonusEnabled" to true)
        assertEquals(true, viewModel<OnboardingViewModel>().isEnabled.value)
    }

    @Test
    fun consentIsStoredWhenTheBackendRecordsItAndNavigationFollowsLoading() {
        val vm = viewModel<OnboardingViewModel>()
        val seen = mutableListOf<String>()
        // observeForever needs no lifecycle owner, and each emission is recorded as a string so
        // the order of loading and navigation can be compared as one list.
        vm.live<Boolean>("isLoading").observeForever { seen += "loading $it" }
        vm.live<Any>("navigation").observeForever { seen += "navigation" }
        vm.setConsent(true)
        waitUntil { "navigation" in seen }
        assertEquals(listOf("loading true", "loading false", "navigation"), seen)
        // The backend's own user record must now be marked consented, besides the preference
        // stored locally.
        assertTrue(backend.state["user"].asJsonObject["isConsented"].asBoolean)
        assertTrue(PreferencesContainer(app).preferences().isConsentAgreed)
    }

    @Test
    fun consentRefusedByTheBackendIsNotStoredButPreferencesAreSaved() {
        // With no user record the backend cannot record consent, yet navigation still follows;
        // isConsentAgreed stays false, while the showTutorial false set beforehand through
        // app.dependencies is found again in a new container.
        backend.state.remove("user")
        app.dependencies.preferencesContainer.preferences().showTutorial = false
        val vm = viewModel<OnboardingViewModel>()
        vm.setConsent(true)
        // A non-null navigation value is the sign that setConsent has finished.
        waitUntil { vm.live<Any>("navigation").value != null }
        val stored = PreferencesContainer(app).preferences()
        assertFalse(stored.isConsentAgreed)
        assertFalse(stored.showTutorial)
    }
}
