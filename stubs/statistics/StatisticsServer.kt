// Stand-in for the statistics server that php_url names (insert.php?insert_statistics&...).
// A small HTTP server on this machine's loopback: it prints the parameters of each request it
// receives, keeps them for the caller and answers "OK". Started by the play runner and the tests.
package steps.robotron.reloaded

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class StatisticsServer(port: Int) {
    val received = CopyOnWriteArrayList<Map<String, String>>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    init {
        server.createContext("/") { exchange ->
            val query = exchange.requestURI.rawQuery ?: ""
            val params = LinkedHashMap<String, String>()
            params["path"] = exchange.requestURI.path
            for (pair in query.split("&").filter { it.isNotEmpty() }) {
                params[pair.substringBefore("=")] = java.net.URLDecoder.decode(pair.substringAfter("=", ""), "UTF-8")
            }
            received.add(params)
            println("[statistics] $params")
            val body = "OK".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
