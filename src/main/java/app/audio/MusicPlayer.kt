package app.audio

import android.content.Context
import com.altarel.cash.free.icash.R

/** The background music: a looping clip, started and stopped by the drawer's music switch. */
class MusicPlayer(context: Context) {
    private val player = SoundPlayer(context, R.raw.background_music, loop = -1)

    var isPlaying = false
        private set

    fun play() {
        if (isPlaying) return
        player.play()
        isPlaying = true
    }

    fun stop() {
        player.stop()
        isPlaying = false
    }

    fun pause() = stop()
}
