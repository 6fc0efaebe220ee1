// Stand-in for the app's backend, which cannot be had here: a small HTTP server on 127.0.0.1
// (the JDK's com.sun.net.httpserver and Gson). Its state is a JSON object, read from
// stubs/backend/data.json or given by a test, and each answer is computed from that state and the
// request: a GET of a path reads the value at that path (an object's key, or the element of an
// array whose "id" is the segment), a list paged by offset/limit or page/size; the routes in
// *Routes.kt files answer what needs more (claims, collecting, consent, ...). A path with no value
// answers 404. Each request is recorded in requests.
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

class BackendStub(val state: JsonObject = loadData()) {

    /**
     * A request as a route sees it: its path's parameters, its query and its JSON body.
     */
    class Request(
        val params: Map<String, String>,
        val query: Map<String, String>,
        val body: JsonElement?,
        val state: JsonObject
    )

    /**
     * Answers the requests of one method whose path matches pattern ("challenges/{id}/claim");
     * a null answer is a 404.
     */
    class Route(val method: String, val pattern: String, val answer: (Request) -> JsonElement?)

    val requests = CopyOnWriteArrayList<String>()

    private val gson = Gson()
    private var server: HttpServer? = null

    val url: String
        get() = "http://127.0.0.1:${server!!.address.port}/"

    fun start(port: Int = 0): BackendStub {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { exchange -> exchange.use { respond(it) } }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun respond(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        val method = exchange.requestMethod
        requests += "$method $path"
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }.associate {
            val (key, value) = it.split('=', limit = 2)
            key to URLDecoder.decode(value, "UTF-8")
        }
        val text = exchange.requestBody.readBytes().decodeToString()
        val body = if (text.isBlank()) null else JsonParser.parseString(text)
        val answer = try {
            synchronized(state) { answer(method, path.split('/'), query, body) }
        } catch (e: Exception) {
            exchange.sendResponseHeaders(400, -1)
            return
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        val bytes = gson.toJson(answer).encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun answer(method: String, segments: List<String>, query: Map<String, String>, body: JsonElement?): JsonElement? {
        for (route in routes) {
            val pattern = route.pattern.split('/')
            if (route.method != method || pattern.size != segments.size) continue
            val params = mutableMapOf<String, String>()
            val matches = pattern.indices.all { i ->
                val part = pattern[i]
                if (part.startsWith("{")) {
                    params[part.trim('{', '}')] = segments[i]
                    true
                } else part == segments[i]
            }
            if (matches) return route.answer(Request(params, query, body, state))
        }
        return if (method == "GET") page(find(state, segments), query) else null
    }

    companion object {
        private val routes: List<Route> = miscRoutes + gamesRoutes + tourneyRoutes

        /**
         * The value at the path: an object's key, or the element of an array with that "id".
         */
        fun find(root: JsonElement, segments: List<String>): JsonElement? =
            segments.filter { it.isNotEmpty() }.fold(root as JsonElement?) { current, segment ->
                when (current) {
                    is JsonObject -> current.get(segment)
                    is JsonArray -> current.firstOrNull { (it as? JsonObject)?.get("id")?.asString == segment }
                    else -> null
                }
            }

        /**
         * A list cut to the page the query asks for (offset and limit, or page and size).
         */
        fun page(value: JsonElement?, query: Map<String, String>): JsonElement? {
            if (value !is JsonArray) return value
            val size = query["limit"]?.toInt() ?: query["size"]?.toInt() ?: return value
            val start = query["offset"]?.toInt() ?: ((query["page"]?.toInt() ?: 0) * size)
            return JsonArray().apply { value.drop(start).take(size).forEach { add(it) } }
        }

        fun loadData(): JsonObject =
            JsonParser.parseString(File(System.getProperty("backend.data") ?: "stubs/backend/data.json").readText()).asJsonObject
    }
}
