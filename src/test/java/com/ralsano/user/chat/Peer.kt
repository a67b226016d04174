package com.ralsano.user.chat

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ralsano.user.Harness
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import java.net.URI
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The other side of a chat (a doctor), connected to the stand-in server's websocket as its own client. */
class Peer(val userId: String) : WebSocketClient(URI(Harness.server.wsUrl())) {
    val received = LinkedBlockingQueue<JSONObject>()

    /** The server's answer to the login. */
    val login: JSONObject?

    init {
        connectBlocking(10, TimeUnit.SECONDS)
        send(JSON.toJSONString(mapOf("event" to "login", "userid" to userId)))
        login = received.poll(10, TimeUnit.SECONDS)
    }

    fun say(to: String, note: String) =
        send(JSON.toJSONString(mapOf("event" to "chat", "userid" to userId, "touserid" to to, "note" to note, "cl" to "txt")))

    override fun onOpen(handshakedata: ServerHandshake?) {}
    override fun onMessage(message: String) { received.add(JSON.parseObject(message)) }
    override fun onClose(code: Int, reason: String?, remote: Boolean) {}
    override fun onError(ex: Exception?) {}
}
