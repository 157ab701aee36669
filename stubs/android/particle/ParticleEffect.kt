// Stand-in for a particle-effect library (package particle; none with this API is served by Maven
// Central): a light burst. emit() throws a few copies of the drawable out of the middle of the view, each
// in a random direction at a speed in the range (pixels per ms), fading out over the time to live.
package particle

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import java.util.Random

class ParticleEffect(
    private val activity: Activity,
    private val maxParticles: Int,
    private val drawableRes: Int,
    private val timeToLive: Long
) {
    private var minSpeed = 0f
    private var maxSpeed = 0f
    private val random = Random()

    fun setSpeedRange(min: Float, max: Float) = apply {
        minSpeed = min
        maxSpeed = max
    }

    /** Emits up to [count] particles (no more than the maximum) from the middle of [emitter]. */
    fun emit(emitter: View, count: Int) {
        val root = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val location = IntArray(2).also { emitter.getLocationInWindow(it) }
        val rootLocation = IntArray(2).also { root.getLocationInWindow(it) }
        val x = location[0] - rootLocation[0] + emitter.width / 2f
        val y = location[1] - rootLocation[1] + emitter.height / 2f
        repeat(minOf(count, maxParticles)) {
            val particle = ImageView(activity).apply { setImageResource(drawableRes) }
            root.addView(particle, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            particle.x = x
            particle.y = y
            val angle = random.nextDouble() * 2 * Math.PI
            val distance = (minSpeed + random.nextFloat() * (maxSpeed - minSpeed)) * timeToLive
            particle.animate()
                .translationXBy((Math.cos(angle) * distance).toFloat())
                .translationYBy((Math.sin(angle) * distance).toFloat())
                .alpha(0f)
                .setDuration(timeToLive)
                .withEndAction { root.removeView(particle) }
                .start()
        }
    }
}
