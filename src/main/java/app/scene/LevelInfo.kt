/*
 * Holds one level's data as a serializable value: its number, name, a new flag, an icon resource,
 * the activity class to open, and two mutable fields, left and incTime. Any argument left out
 * takes its default.
 */
package app.scene

import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.module.ajqk.GameActivity
import strings.StringDecoder
import java.io.Serializable

/**
 * 关卡信息
 */
data class LevelInfo(val level: Int = 0, val name: String = "",
                     val isNew: Boolean = false,
                     val sceneIcon: Int = R.drawable.crash_birds,
                     val targetClass: Class<*> = GameActivity::class.java,
                     var left: Int = 0,
                     var incTime: Long = 0) : Serializable {

    /**
     * Builds the text by joining every property in declaration order, with a decoded string before
     * the first, between each pair and after the last.
     */
    override fun toString(): String {
        return StringDecoder.decode(byteArrayOf(), "") + this.level + StringDecoder.decode(byteArrayOf(), "") + name + StringDecoder.decode(byteArrayOf(), "") + isNew + StringDecoder.decode(byteArrayOf(), "") + sceneIcon + StringDecoder.decode(byteArrayOf(), "") + targetClass + StringDecoder.decode(byteArrayOf(), "") + left + StringDecoder.decode(byteArrayOf(), "") + incTime + StringDecoder.decode(byteArrayOf(), "")
    }
}
