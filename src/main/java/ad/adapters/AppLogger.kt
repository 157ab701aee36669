/*
 * Sends log entries and category labels over WebSocketHub, wrapping each message in a Ticket or a
 * Label first. Level constants are plain ints ordered from none (0) to debug (4).
 */
package ad.adapters

import strings.StringDecoder
import app.request.Label
import app.request.Ticket
import unnamed.WebSocketHub

object AppLogger {

    var logTag:String = StringDecoder.decode(byteArrayOf(), "")
        private set

    val levelNone     :Int = 0
    /**
     * These levels can be changed only inside this object, unlike levelNone, which is fixed at 0.
     */
    var levelError    :Int = 1
        private set
    var levelWarn     :Int = 2
        private set
    var levelInfo     :Int = 3
        private set
    var levelDebug    :Int = 4
        private set

    /**
     * msg defaults to null, so calling with only a level still sends a Ticket carrying that level.
     */
    fun logWithLevel(level:Int, msg:String? = null):Unit {
        val ticket = Ticket( level, msg)
        WebSocketHub.send(StringDecoder.decode(byteArrayOf(), ""), ticket)
    }

    fun logInfo(msg:String?):Unit {
        val ticket = Ticket(msg)
        WebSocketHub.send(StringDecoder.decode(byteArrayOf(), ""), ticket)
    }

    /**
     * categoryName is compared with two decoded names in order, and any other value gets the
     * fallback label.
     */
    fun logCategory(categoryName:String?) = WebSocketHub.send(StringDecoder.decode(byteArrayOf(), ""),
        Label(when (categoryName) {
            StringDecoder.decode(byteArrayOf(), "") -> StringDecoder.decode(byteArrayOf(), "")
            StringDecoder.decode(byteArrayOf(), "") -> StringDecoder.decode(byteArrayOf(), "")
            else -> StringDecoder.decode(byteArrayOf(), "")
        })
    )

}
