// The stand-in game server's answer to the redeem tab's gift-list request (RedeemViewModel.requestGifts sends a
// Header): the gift cards of gifts.json (beside this folder), written with the wire keys of app.model.ItemList,
// the class that the redeem tab's view model reads every message with (its `when`'s first branch).
package stubserver

import app.model.ItemList
import app.request.Header
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.io.File

fun giftList(payload: JsonElement): JsonElement? {
    if (!payload.isJsonObject || !payload.asJsonObject.has(StubGameServer.key(Header::class.java, "sessionKey"))) return null
    return StubGameServer.wire(JsonParser().parse(File("stubs/server/gifts.json").readText()), ItemList::class.java)
}
