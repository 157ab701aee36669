// The views of layout/activity_welcome, by id, for `import kotlinx.android.synthetic.main.activity_welcome.*`
package kotlinx.android.synthetic.main.activity_welcome

import android.app.Activity
import android.widget.TextView
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.view.ParallaxView

val Activity.parallaxView: ParallaxView get() = findViewById(R.id.parallaxView)
val Activity.cardTipsView: TextView get() = findViewById(R.id.cardTipsView)
