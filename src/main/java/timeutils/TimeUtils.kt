package timeutils

import tournament.Tournament

/**
 * Milliseconds until the tournament ends, never negative.
 */
fun Tournament.remainingMillis(): Long = (endTime - System.currentTimeMillis()).coerceAtLeast(0L)
