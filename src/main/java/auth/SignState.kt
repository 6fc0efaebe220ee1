package auth

/**
 * The mode the e-mail sign screen opens in: signing in (SING_IN, so spelled) or signing up.
 */
enum class SignState {
    /**
     * Renaming it changes name() and what valueOf() accepts for this mode.
     */
    SING_IN,
    SIGN_UP
}
