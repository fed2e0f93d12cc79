/*
 * Small working replacement for the usage API server, which can't be had here. It answers
 * GET /usage?orderId=... with that order's usage from a JSON data file (order id -> usage, in the
 * shape that UsageData reads), read again on each request. A request without a Bearer token gets
 * 401 and an unknown order 404.
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=usageserver.UsageServerKt -Dexec.args="DATA_FILE [PORT]"
 */
package usageserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class UsageServer(private val dataFile: File, port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val port: Int get() = server.address.port

    init {
        server.createContext("/usage") { exchange -> exchange.use { answer(it) } }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val authorization = exchange.requestHeaders.getFirst("Authorization") ?: ""
        if (!authorization.startsWith("Bearer ") || authorization.removePrefix("Bearer ").isBlank()) {
            return send(exchange, 401, error("not signed in"))
        }
        val orderId = (exchange.requestURI.rawQuery ?: "").split("&")
            .map { it.split("=", limit = 2) }
            .firstOrNull { it[0] == "orderId" && it.size == 2 }
            ?.let { URLDecoder.decode(it[1], "UTF-8") }
        val orders = JsonParser.parseString(dataFile.readText()).asJsonObject
        val usage = orderId?.let { orders.get(it) } ?: return send(exchange, 404, error("order not found"))
        send(exchange, 200, usage.toString())
    }

    private fun error(message: String) =
        JsonObject().apply { addProperty("success", false); addProperty("message", message) }.toString()

    private fun send(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}

fun main(args: Array<String>) {
    val server = UsageServer(File(args[0]), args.getOrNull(1)?.toInt() ?: 8080).start()
    println("Usage server on http://127.0.0.1:${server.port}/usage?orderId=... from ${args[0]}")
}
