package unnamed

import android.annotation.SuppressLint
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.network.websocket.WebSocketAdapter
import com.altarel.cash.free.icash.network.websocket.WebSocketListener
import com.altarel.cash.free.icash.network.websocket.WebSocketManager
import app.model2.MessageHolder
import app.scene.ApiResponse
import okhttp3.Response
import okio.ByteString
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import app.net.ReportBuilder
import app.net.ServerSettings
import app.catalog.AppState
import strings.StringDecoder
import app.audio.Crypto
import app.audio.checkTagged
import app.audio.checkTaggedNonNull
import util.handleInviteCode
import app.audio.isNetworkAvailable

/**
 * Hub for the WebSocket communication between the app and the server.
 *
 * Incoming messages are handed to the listeners registered for the value of one of their fields.
 * Use `connect`, `addListener`, `removeListener` and `send`.
 */
object WebSocketHub {

    private var TAG = StringDecoder.decode(byteArrayOf(), "")

    init {
        TAG = StringDecoder.decode(byteArrayOf(), "")
        Crypto.key = ServerSettings.key
        Crypto.iv = ServerSettings.iv
    }

    private var listeners = mutableMapOf<String, MutableList<WebSocketListener>>()

    @SuppressLint("StaticFieldLeak")
    private val socketManager: WebSocketManager =
        WebSocketManager(
            CashApp.accessor.getInstance(),
            ServerSettings.url
        )

    fun connect() {
        if (AppState.timestamp + AppState.retryCount > System.currentTimeMillis()) {
            return
        }

        socketManager.connect()

        socketManager.setListener(SocketListener())
    }

    private fun dispatchMessage(message: String) {
        try {
            checkTagged(TAG, StringDecoder.decode(byteArrayOf(), "") + message)
            val response = JSONObject(message)

            if (!response.isNull(StringDecoder.decode(byteArrayOf(), ""))) {
                response.get(StringDecoder.decode(byteArrayOf(), ""))?.let {
                    (it.toString()).handleInviteCode()
                }
            }

            if (!response.isNull(StringDecoder.decode(byteArrayOf(), ""))) {
                response.get(StringDecoder.decode(byteArrayOf(), ""))?.let {
                    listeners[it]?.toList()?.forEach { listener ->
                        listener.onMessage(it.toString(), message)
                    }
                }
            }
        } catch (e: Throwable) {
            checkTaggedNonNull(StringDecoder.decode(byteArrayOf(), ""), e.message.toString())
        }
    }

    private fun sendHello() {
        send(StringDecoder.decode(byteArrayOf(), ""),  ReportBuilder.buildPayload(CashApp.accessor.getUserInfo()))
    }

    fun addListener(id: String, callback: WebSocketListener) {
        listeners[id]?.let {
            it.add(callback)
            listeners[id] = it
        } ?: let {
            listeners[id] = mutableListOf(callback)
        }
    }

    fun removeListener(id: String, callback: WebSocketListener) {
        listeners[id]?.let {
            it.remove(callback)
        }
    }

    fun send(type: String, payload: Any): Boolean {
        checkTagged(TAG, StringDecoder.decode(byteArrayOf(), "") + payload)
        val envelope = ApiResponse(type, payload)
        var result = false

        if (!isNetworkAvailable(CashApp.accessor.getAppContext())) {
            checkTaggedNonNull(TAG, StringDecoder.decode(byteArrayOf(), ""))
            EventBus.getDefault().post(MessageHolder(StringDecoder.decode(byteArrayOf(), "")))
        } else if (socketManager.getUrl().contains(StringDecoder.decode(byteArrayOf(), ""))) {
            checkTagged(TAG, StringDecoder.decode(byteArrayOf(), "") + CashApp.accessor.getGson().toJson(envelope))
            val encryptedMsg = Crypto.encrypt(CashApp.accessor.getGson().toJson(envelope))
            result = socketManager.send(ByteString.of(encryptedMsg, 0, encryptedMsg.size))
        } else {
            result = socketManager.send(CashApp.accessor.getGson().toJson(envelope))
        }
        return result
    }

    class SocketListener : WebSocketAdapter() {
        override fun onMessage(data: String) {
            super.onMessage(data)
            checkTaggedNonNull(StringDecoder.decode(byteArrayOf(), ""), StringDecoder.decode(byteArrayOf(), "") + data)
            WebSocketHub.dispatchMessage(data)
        }

        override fun onBinaryMessage(bytes: ByteString) {
            super.onBinaryMessage(bytes)
            checkTaggedNonNull(StringDecoder.decode(byteArrayOf(), ""), bytes)

            val msg = Crypto.decrypt(bytes.toByteArray())
            checkTagged(StringDecoder.decode(byteArrayOf(), ""), StringDecoder.decode(byteArrayOf(), "") + msg)
            WebSocketHub.dispatchMessage(msg)
        }

        override fun onOpen(response: Response?) {
            super.onOpen(response)
            checkTaggedNonNull(StringDecoder.decode(byteArrayOf(), ""), StringDecoder.decode(byteArrayOf(), "") + response)
            WebSocketHub.sendHello()
        }

        override fun onFailure(t: Throwable?, response: Response?) {
            super.onFailure(t, response)
            checkTaggedNonNull(StringDecoder.decode(byteArrayOf(), ""), StringDecoder.decode(byteArrayOf(), "") + response)
        }
    }
}
