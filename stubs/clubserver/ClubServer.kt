/*
 * Answers each loopback request with status 200: the fixed info object for /info, else an empty
 * JSON object; /balance and /event bodies are stored.
 */
package clubserver

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** Stand-in for the club server, on loopback: serves its info, stores balances and events, prints each request. */
class ClubServer {
    val info = JSONObject("""{"service_down":false,"registration_bonus":50,"invite_bonus":30,"sign_in_email_enabled":true,
        "sign_in_facebook_enabled":false,"sign_in_google_enabled":true}""")
    val balances = ConcurrentHashMap<String, String>()
    val events = CopyOnWriteArrayList<JSONObject>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url = "http://127.0.0.1:" + server.address.port

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val body = exchange.requestBody.readBytes().decodeToString()
            println("club server: ${exchange.requestMethod} $path $body")
            when (path) {
                "/balance" -> JSONObject(body).run { balances[getString("user_id")] = getString("game_info") }
                "/event" -> events.add(JSONObject(body))
            }
            val answer = (if (path == "/info") info else JSONObject()).toString().toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
