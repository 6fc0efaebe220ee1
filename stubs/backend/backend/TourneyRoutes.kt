// Part of the backend stand-in (see BackendStub.kt): the user's standing in the current
// tournament ("tournament" in the state, its "participants" by id).
package backend

import backend.BackendStub.Request
import backend.BackendStub.Route
import com.google.gson.JsonObject

/**
 * GET tournament/leaderboard answers {"place": n}, the user's place among the participants (0
 * when not among them); GET tournament/balanceTotal answers the user's participant balance.
 */
internal val tourneyRoutes = listOf(
    Route("GET", "tournament/leaderboard") { r ->
        JsonObject().apply { addProperty("place", participant(r)?.get("place")?.asInt ?: 0) }
    },
    Route("GET", "tournament/balanceTotal") { r -> participant(r)?.get("balance") }
)

private fun participant(r: Request): JsonObject? {
    val userId = (r.state.get("user") as? JsonObject)?.get("id")?.asString ?: return null
    return BackendStub.find(r.state, listOf("tournament", "participants", userId)) as? JsonObject
}
