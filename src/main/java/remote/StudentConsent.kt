package remote

/**
 * The backend's answer to a consent: isValid when it recorded it.
 */
data class StudentConsent(val isValid: Boolean)
