package app.audio

import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R

/**
 * A short sound effect of the app (CashApp's lazily made services). Its callers name the one job
 * differently (sync, play, perform, refresh, notifyClick, onShared): each plays it once.
 */
class AppService {
    private val player by lazy { SoundPlayer(CashApp.instance, R.raw.click_sound) }

    fun sync() = play()

    fun play() = player.play()

    fun perform() = play()

    fun refresh() = play()

    fun notifyClick() = play()

    fun onShared() = play()
}
