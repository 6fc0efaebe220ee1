package profile

import config.AppConfigProvider
import resources.ResourcesProvider

/**
 * What the profile and dashboard screens read besides the backend: texts and the configuration.
 */
class ProfileInteractor(val resourceProvider: ResourcesProvider, val configRepository: AppConfigProvider)
