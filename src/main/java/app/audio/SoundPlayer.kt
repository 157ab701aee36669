/*
 * Plays one sound resource through its own SoundPool. The constructor creates the pool and starts
 * loading the sample. play, stop and resume all act on the stream id returned by the most recent
 * play. With autoPlay set, play runs once loading completes.
 */
package app.audio

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.util.Log

class SoundPlayer constructor(
    context: Context,
    resId: Int,
    private val loop: Int = 0,
    autoPlay: Boolean = false,
    private var postDelayed: Boolean = true
) {

    private var soundPool : SoundPool? = null
    private var streamId : Int = 0
    private var soundId : Int = 0

    init {
        // API 21 and above use the Builder; older versions use the constructor with a limit of
        // five streams.
        soundPool = if(Build.VERSION.SDK_INT >= 21)  {
            SoundPool.Builder().build()
        } else {
            SoundPool(5, AudioManager.STREAM_MUSIC, 0)
        }

        soundId = soundPool!!.load(context, resId, 1)
        Log.v(f.a_2.c(byteArrayOf(), ""), soundId.toString())
        if (autoPlay) {
            soundPool?.setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener { soundPool, sampleId, status ->
                play()
            })
        }
    }

    fun play() {
        // loop is SoundPool's repeat count: 0 plays once and -1 repeats until stopped.
        streamId = soundPool!!.play(soundId, 1.0f, 1.0f, 0, loop, 1.0f)
    }

    fun stop() {
        // Before any play, streamId is still 0, so stop and resume have no stream to act on.
        soundPool?.stop(streamId)
    }
    fun resume(){
        soundPool?.resume(streamId)
    }

}
