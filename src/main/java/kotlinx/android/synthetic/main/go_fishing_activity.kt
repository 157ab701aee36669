// The views of layout/go_fishing_activity, by id, for `import kotlinx.android.synthetic.main.go_fishing_activity.*`
package kotlinx.android.synthetic.main.go_fishing_activity

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.altarel.cash.free.icash.R

/**
 * The lookups repeat on every read against the activity's current content view.
 */
val Activity.countDownTv: TextView get() = findViewById(R.id.countDownTv)
/**
 * The battle_ground_activity package declares countDownTimeTv too; star-importing both packages
 * makes its use ambiguous.
 */
val Activity.countDownTimeTv: TextView get() = findViewById(R.id.countDownTimeTv)
val Activity.startView: ImageView get() = findViewById(R.id.startView)
val Activity.shootView: ImageView get() = findViewById(R.id.shootView)
val Activity.birdContainerView: FrameLayout get() = findViewById(R.id.birdContainerView)
