// Part of the backend stand-in (see BackendStub.kt): the onboarding's consent.
package backend

import backend.BackendStub.Route
import com.google.gson.JsonObject

/**
 * POST user/consent {"isConsented": b} records b on the state's user; the answer is valid only
 * when there is a user to record it on.
 */
internal val miscRoutes = listOf(
    Route("POST", "user/consent") { r ->
        val user = r.state.get("user") as? JsonObject
        user?.addProperty("isConsented", r.body!!.asJsonObject.get("isConsented").asBoolean)
        JsonObject().apply { addProperty("isValid", user != null) }
    }
)
