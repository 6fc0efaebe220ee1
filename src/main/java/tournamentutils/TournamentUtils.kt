package tournamentutils

import tournament.TournamentRules

/**
 * The title the rules are shown under.
 */
fun TournamentRules.title(): String = name
