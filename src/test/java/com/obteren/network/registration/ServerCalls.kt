package com.obteren.network.registration

import com.obteren.network.AppTest
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

/** Registers this device for [emp] on the server, as a QR scan would. */
fun registerDevice(base: String, emp: Int, device: String) =
    AppTest.postTo(base, "BarCode/InsertDevice", """{"Emp_ID":"$emp","EmpDeviceNumber":[{"Emp_Device_ID":"$device"}],"Firebase_Token":""}""")

/** Sits between the app and the server at [target], keeping the last request body of each route. */
class Recorder(target: String) {
    val bodies = ConcurrentHashMap<String, String>()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)

    init {
        http.createContext("/api/") { ex ->
            val route = ex.requestURI.path.removePrefix("/api/")
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            bodies[route] = body
            val answer = AppTest.postTo(target, route, body).toByteArray()
            ex.responseHeaders.set("Content-Type", "application/json")
            ex.sendResponseHeaders(200, answer.size.toLong())
            ex.responseBody.use { it.write(answer) }
        }
        http.start()
    }

    val url get() = "http://127.0.0.1:${http.address.port}/api/"

    fun stop() = http.stop(0)
}
