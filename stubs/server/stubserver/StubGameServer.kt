// Stand-in for the app's game server, which can't be had: a WebSocket server on loopback (OkHttp's
// mockwebserver) at the address of src/main/assets/server.properties. It reads the app's frames with the
// protocol's own encoding (AES/CBC with the settings' key and IV, zero padding, a random prefix) and
// speaks the protocol as the app's code has it at run time: every message type and topic field is the
// (emptied) hidden name "". It answers the hello with the start-up summary of account.json (beside this
// folder), written with the wire keys of the app's own model classes, and every later request with a
// reply computed from the request and the account it keeps; the ad layer's event reports are recorded
// but get no answer.
package stubserver

import app.model.Summary
import app.request.AppInfo
import app.scene.ApiResponse
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.ByteString
import java.io.File
import java.lang.reflect.Field
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.InetAddress
import java.net.URI
import java.util.Properties
import java.util.Random
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class StubGameServer(
    private val accountFile: File = File("stubs/server/account.json"),
    settingsFile: File = File("src/main/assets/server.properties")
) {
    private val settings = Properties().apply { settingsFile.inputStream().use { load(it) } }
    private val key = settings.getProperty("key").toByteArray()
    private val iv = settings.getProperty("iv").toByteArray()
    private val gson = Gson()
    private val server = MockWebServer()

    /** The account as the data file gives it, with the wire keys; credits change as requests come in. */
    val account: JsonObject = wire(JsonParser().parse(accountFile.readText()), Summary::class.java).asJsonObject

    /** The payloads of the requests received, in order (the hello first), event reports included. */
    val received = mutableListOf<JsonElement>()

    fun start(): StubGameServer {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().withWebSocketUpgrade(Session())
        }
        val uri = URI(settings.getProperty("url"))
        server.start(InetAddress.getByName(uri.host), uri.port)
        return this
    }

    fun shutdown() = server.shutdown()

    private inner class Session : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            val request = JsonParser().parse(decrypt(bytes.toByteArray())).asJsonObject
            reply(webSocket, request.get("data") ?: JsonObject())
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            reply(webSocket, JsonParser().parse(text).asJsonObject.get("data") ?: JsonObject())
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {}
    }

    @Synchronized
    private fun reply(webSocket: WebSocket, payload: JsonElement) {
        received.add(payload)
        if (isReport(payload)) return
        val data = answer(payload)
        // The envelope as the app reads it: its topic field and message type, both the hidden name "".
        val message = gson.toJsonTree(ApiResponse("", data)).asJsonObject
        message.addProperty("", "")
        webSocket.send(ByteString.of(*encrypt(gson.toJson(message))))
    }

    /** A reported score or claim adds to the account's credits; every request is answered with the account. */
    private fun answer(payload: JsonElement): JsonElement {
        cardGamePlay(payload)?.let { return it }
        checkIn(payload)?.let { return it }
        giftList(payload)?.let { return it }
        val earned = when {
            payload.isJsonObject && payload.asJsonObject.has(SCORE) -> payload.asJsonObject.get(SCORE).asInt
            payload.isJsonObject && payload.asJsonObject.size() == 1 && payload.asJsonObject.has("") ->
                payload.asJsonObject.get("").let { if (it.isJsonPrimitive && it.asJsonPrimitive.isNumber) it.asInt else 0 }
            else -> 0
        }
        val detail = account.getAsJsonObject(key(Summary::class.java, "detail"))
        val credit = key(app.model.HomeData::class.java, "credit")
        detail.addProperty(credit, detail.get(credit).asInt + earned)
        return account
    }

    /**
     * A play of the scene levels' card game ({"": the game's name}): the prize is one of the cards' credits,
     * picked by the name; it is credited, and sent as the Prize's credit beside the account.
     */
    private fun cardGamePlay(payload: JsonElement): JsonElement? {
        val name = payload.takeIf { it.isJsonObject && it.asJsonObject.size() == 1 }?.asJsonObject?.get("")
            ?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString } ?: return null
        val prizes = app.catalog.GameConfig.valueToIndex.keys.toList()
        val prize = prizes[Math.floorMod(name.asString.hashCode(), prizes.size)]
        val detail = account.getAsJsonObject(key(Summary::class.java, "detail"))
        val credit = key(app.model.HomeData::class.java, "credit")
        detail.addProperty(credit, detail.get(credit).asInt + prize)
        return account.deepCopy().apply { addProperty(key(app.model.Prize::class.java, "credit"), prize) }
    }

    /**
     * CheckInActivity's check-in, whose payload is the bare text "": the reply carries the account's bonus
     * credit as its text (Notice's message), beside the account; the credit is left as it is.
     */
    private fun checkIn(payload: JsonElement): JsonElement? {
        if (!payload.isJsonPrimitive || payload.asString != "") return null
        val detail = account.getAsJsonObject(key(Summary::class.java, "detail"))
        val bonus = detail.getAsJsonObject(key(app.model.HomeData::class.java, "bonus"))
        val credit = bonus.get(key(app.model.Bonus::class.java, "credit")).asString
        return account.deepCopy().apply { addProperty(key(app.model.Notice::class.java, "message"), credit) }
    }

    fun encrypt(json: String): ByteArray {
        val plain = json.toByteArray().let { it.copyOf((it.size + 15) / 16 * 16) }
        val cipher = Cipher.getInstance("AES/CBC/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        val prefix = ByteArray(1 + Random().nextInt(31)) { 'a'.code.toByte() }
        return byteArrayOf(prefix.size.toByte()) + prefix + cipher.doFinal(plain)
    }

    fun decrypt(frame: ByteArray): String {
        val cipher = Cipher.getInstance("AES/CBC/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        val plain = cipher.doFinal(frame, 1 + (frame[0].toInt() and 0xFF), frame.size - 1 - (frame[0].toInt() and 0xFF))
        return String(plain).trimEnd('\u0000')
    }

    companion object {
        private val SCORE = key(app.request.Score::class.java, "score")
        private val REPORT_KEYS = fields(AppInfo::class.java).map(::wireName).toSet()

        /** The wire key of a model class's field: its @SerializedName, else its name. */
        fun key(type: Class<*>, field: String): String = fields(type).first { it.name == field }.let(::wireName)

        /** Whether [message] is a request of class [type]: an object with keys, all of them [type]'s (classes share keys). */
        fun isOf(type: Class<*>, message: JsonElement): Boolean = message.isJsonObject &&
            message.asJsonObject.keySet().let { it.isNotEmpty() && fields(type).map(::wireName).containsAll(it) }

        /** Whether [message] is an event report of the ad layer (app.request.AppInfo): its keys are exactly AppInfo's. */
        fun isReport(message: JsonElement): Boolean = message.isJsonObject && message.asJsonObject.keySet() == REPORT_KEYS

        private fun wireName(f: Field) = f.getAnnotation(SerializedName::class.java)?.value ?: f.name

        private fun fields(type: Class<*>): List<Field> =
            generateSequence(type) { it.superclass }.flatMap { it.declaredFields.asSequence() }.toList()

        /** Renames a data file's field names to the wire keys of the model class [type] that reads them. */
        fun wire(json: JsonElement, type: Type): JsonElement = when {
            json.isJsonArray && type is ParameterizedType ->
                json.asJsonArray.also { a -> (0 until a.size()).forEach { a.set(it, wire(a[it], type.actualTypeArguments[0])) } }
            json.isJsonObject && type is Class<*> && type.name.startsWith("app.") -> JsonObject().also { out ->
                val byName = fields(type).associateBy { it.name }
                json.asJsonObject.entrySet().forEach { (name, value) ->
                    val f = byName[name] ?: error("${type.name} has no field $name")
                    out.add(wireName(f), wire(value, f.genericType))
                }
            }
            else -> json
        }

        /** Runs the server until the process ends. */
        @JvmStatic
        fun main(args: Array<String>) {
            StubGameServer().start()
            println("stand-in game server: ${Properties().apply { File("src/main/assets/server.properties").inputStream().use { load(it) } }.getProperty("url")}")
            Thread.currentThread().join()
        }
    }
}
