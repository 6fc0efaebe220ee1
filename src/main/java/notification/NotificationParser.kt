package notification

import com.google.gson.Gson
import model.LinkPushPayload
import model.PushType
import model.SymbolPushPayload

/**
 * Reads a push's JSON payload by its kind: a symbol push gives a SymbolPushPayload, a link push a
 * LinkPushPayload, any other kind nothing.
 */
class NotificationParser {

    private val gson = Gson()

    /**
     * LOCAL and MINING have no payload type and give null; malformed JSON makes Gson throw.
     */
    fun parse(type: PushType, payload: String): Any? = when (type) {
        PushType.SYMBOL -> gson.fromJson(payload, SymbolPushPayload::class.java)
        PushType.LINK -> gson.fromJson(payload, LinkPushPayload::class.java)
        else -> null
    }
}
