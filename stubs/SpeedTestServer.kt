// Stand-in for a speed-test server, which can't be had here: an HTTP server on this machine's
// loopback (the JDK's com.sun.net.httpserver) whose /download?bytes=N answers with N bytes, so the
// speed that SpeedTestActivity measures comes from a real transfer.
package stubs

import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress

object SpeedTestServer {
    fun start(): HttpServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/download") { exchange ->
            val bytes = exchange.requestURI.query?.substringAfter("bytes=")?.toLongOrNull() ?: 0L
            exchange.sendResponseHeaders(200, bytes)
            try {
                exchange.responseBody.use { out ->
                    val buffer = ByteArray(64 * 1024)
                    var left = bytes
                    while (left > 0) {
                        val n = minOf(left, buffer.size.toLong()).toInt()
                        out.write(buffer, 0, n)
                        left -= n
                    }
                }
            } catch (e: IOException) {
                // the client stopped reading
            }
        }
        server.start()
        return server
    }

    fun downloadUrl(server: HttpServer, bytes: Long = 50_000_000) =
        "http://localhost:${server.address.port}/download?bytes=$bytes"
}
