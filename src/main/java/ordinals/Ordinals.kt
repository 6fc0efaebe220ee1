package ordinals

/**
 * A place as an ordinal: 1st, 2nd, 3rd, 4th, 11th, 21st.
 */
fun formatPlace(place: Int): String {
    val suffix = when {
        // Checked first, so 11, 12, 13 and 111 get "th" rather than "st", "nd" or "rd".
        place % 100 in 11..13 -> "th"
        place % 10 == 1 -> "st"
        place % 10 == 2 -> "nd"
        place % 10 == 3 -> "rd"
        else -> "th"
    }
    return "$place$suffix"
}
