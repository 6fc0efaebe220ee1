// Part of the backend stand-in (see BackendStub.kt): claiming a challenge's bonus and collecting a
// miner, which change the state.
package backend

import backend.BackendStub.Route
import com.google.gson.JsonObject

internal val gamesRoutes: List<Route> = listOf(
    // Marks the challenge claimed, noting whether the claim was verified, and answers it.
    Route("POST", "challenges/{id}/claim") { r ->
        (BackendStub.find(r.state, listOf("challenges", "challenges", r.params["id"]!!)) as? JsonObject)?.apply {
            addProperty("isClaimed", true)
            addProperty("verified", r.query["verified"] == "true")
        }
    },
    // Moves the miner's earnings to the balance and answers what was credited.
    Route("POST", "mining/miners/{id}/collect") { r ->
        val id = r.params["id"]!!
        val miner = BackendStub.find(r.state, listOf("mining", "miners", id)) as? JsonObject ?: return@Route null
        val amount = miner["earnings"].asBigDecimal
        val balance = r.state.getAsJsonObject("balance")
        val total = balance["balanceTotal"].asBigDecimal + amount
        balance.addProperty("balanceTotal", total)
        miner.addProperty("earnings", 0)
        JsonObject().apply {
            addProperty("minerId", id)
            addProperty("amount", amount)
            addProperty("balance", total)
        }
    }
)
