package app.audio

import android.content.Context
import com.altarel.cash.free.icash.R

/** The games' countdown sounds, played on each second of a countdown. */
class CountdownSounds(context: Context) {
    private val tick = SoundPlayer(context, R.raw.tick_sound)
    private val countDown = SoundPlayer(context, R.raw.countdown_sound)

    fun playTick() = tick.play()

    fun playCountDown() = countDown.play()
}
