package cooldown

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import preferences.PreferencesContainer

/**
 * What the lucky spin's free-spin cooldown is computed from: the configured length and the time
 * the last ad was watched.
 */
class FreeSpinCoolDownInteractor(
    val remoteConfig: FirebaseRemoteConfig,
    val preferences: PreferencesContainer
)
