// The views of layout/video_ad_activity, by id, for `import kotlinx.android.synthetic.main.video_ad_activity.*`
package kotlinx.android.synthetic.main.video_ad_activity

import android.app.Activity
import android.widget.FrameLayout
import com.altarel.cash.free.icash.R

val Activity.rootView: FrameLayout get() = findViewById(R.id.rootView)
